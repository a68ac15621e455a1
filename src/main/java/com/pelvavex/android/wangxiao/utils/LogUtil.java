/*
 * Wraps Log.i behind the static flag, which is always true here, so every call logs.
 */
package com.pelvavex.android.wangxiao.utils;

import android.util.Log;

/**
 * log操作封装工具类
 */
public class LogUtil {
	
	private static boolean flag=true;
	
	public static void i(String tag, String infos){
		if(flag){
			Log.i(tag, infos);
		}
	}

}
