/*
 * Opens a separate xUtils database per user: its name is the stored "username", or "nouser" when
 * none is saved, and its directory is that name under the SD path and app path.
 */
package com.pelvavex.android.wangxiao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.pelvavex.android.wangxiao.OnlineSchoolApplication;

/**
 * 数据库打开工具类
 */
public class PelvavexDbUtils {
    /**
     * 获取db上下文
     */
    public static DbUtils getDbutils(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String username = sp.getString("username", "nouser");
        // Each call builds a fresh DaoConfig from the current username, so a user change takes
        // effect on the next call.
        DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
        daoConfig.setDbDir(MemoryUtil.getSDPath(context) + OnlineSchoolApplication.appPath + username + "/db");
        daoConfig.setDbName(username);
        daoConfig.setDbVersion(4);
        return DbUtils.create(daoConfig);
    }
}
