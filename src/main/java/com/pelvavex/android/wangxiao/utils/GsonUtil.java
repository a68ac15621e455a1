/*
 * Parses a JSON string into an instance of the given class with Gson, returning null and printing
 * the stack trace when parsing throws.
 */
package com.pelvavex.android.wangxiao.utils;

import android.content.Context;

import com.google.gson.Gson;

public class GsonUtil {

	public static <T> T json2Bean(Context ct, String result, Class<T> clazz) {
		T bean = null;
		try {
			Gson gson = new Gson();
			bean = gson.fromJson(result, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
