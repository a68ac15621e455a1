/*
 * Application that calls ConstantsSys.InitValue when the process starts and holds the app's folder
 * name on external storage.
 */
package com.pelvavex.android.wangxiao;

import android.app.Application;

import com.pelvavex.android.wangxiao.utils.ConstantsSys;

public class OnlineSchoolApplication extends Application {
	/** 应用在存储卡上的文件夹 */
	public static String appPath = "/wangxiao/";

	@Override
	public void onCreate() {
		super.onCreate();
		ConstantsSys.InitValue(this);
	}
}
