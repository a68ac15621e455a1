/*
 * Resolves paths inside the app folder on external storage so they can be checked or created.
 */
package com.pelvavex.android.wangxiao.utils;

import android.os.Environment;

import com.pelvavex.android.wangxiao.OnlineSchoolApplication;

import java.io.File;

/**
 * 存储卡上应用文件夹里的文件
 */
public class File_Tool {

	private static File getFile(String path) {
		return new File(Environment.getExternalStorageDirectory().getPath() + OnlineSchoolApplication.appPath + path);
	}

	public boolean checkFileExists(String path) {
		return getFile(path).exists();
	}

	public static boolean createDIR(String path) {
		// mkdirs returns false when the folder already exists, as well as when creation fails.
		return getFile(path).mkdirs();
	}
}
