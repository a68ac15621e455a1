/*
 * Blocking HTTP GET that returns the body decoded as UTF-8, or an empty string on any status other
 * than 200 and on any error. Android forbids network calls like this on the main thread, so it
 * must be called from a background thread.
 */
package com.pelvavex.android.wangxiao.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET 工具
 */
public class HTTP_Tool {

	/**
	 * 取得地址的内容，失败时返回""
	 */
	public static String getData(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 10 s for each read. A timeout lands in the catch block
			// and returns an empty string.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early return for a status other
				// than 200.
				conn.disconnect();
			}
		}
	}
}
