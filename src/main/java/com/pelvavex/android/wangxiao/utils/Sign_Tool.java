/*
 * Signs a list of values with one MD5 over their plain concatenation, so where one value ends and
 * the next begins does not count: ["a","bc"] and ["ab","c"] give the same 32-digit result.
 */
package com.pelvavex.android.wangxiao.utils;

import java.security.MessageDigest;
import java.util.List;

/**
 * 请求签名：按顺序连接各值，取小写十六进制的MD5
 */
public class Sign_Tool {

	public String getSign(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			sb.append(value);
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
