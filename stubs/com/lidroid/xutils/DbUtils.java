// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) { this.db = db; }

	public static class DaoConfig {
		private final Context context;
		private String dbDir;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) { this.context = context; }

		public void setDbDir(String dbDir) { this.dbDir = dbDir; }

		public void setDbName(String dbName) { this.dbName = dbName; }

		public void setDbVersion(int dbVersion) { this.dbVersion = dbVersion; }
	}

	/** Opens or creates dbDir/dbName (or the context's database path when dbDir is null). */
	public static DbUtils create(DaoConfig config) {
		File file = config.dbDir == null ? config.context.getDatabasePath(config.dbName) : new File(config.dbDir, config.dbName);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Unlike xUtils, which upgrades or drops tables on a version change, this only stamps a
		// new database's version.
		if (db.getVersion() == 0) db.setVersion(config.dbVersion);
		return new DbUtils(db);
	}
}
