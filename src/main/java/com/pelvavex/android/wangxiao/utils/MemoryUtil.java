/*
 * Chooses a base directory path: the external storage root while its state reads mounted,
 * otherwise the app's own internal files directory.
 */
package com.pelvavex.android.wangxiao.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 存储路径
 */
public class MemoryUtil {

	/**
	 * 存储卡的根目录，没有存储卡时用应用自己的目录
	 */
	public static String getSDPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return context.getFilesDir().getPath();
	}
}
