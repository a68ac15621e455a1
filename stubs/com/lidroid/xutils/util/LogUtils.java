// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void e(String msg) { Log.e("xUtils", msg); }
}
