/*
 * Login and registration reply: flag, message and a free-form data map.
 */
package com.pelvavex.android.wangxiao.bean;

import java.util.Map;

/**
 * 登录、注册的响应
 */
public class LoginEntity {
	private String flag;
	private String infos;
	private Map<String, Object> data;

	public String getFlag() {
		return flag;
	}

	public String getInfos() {
		return infos;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
