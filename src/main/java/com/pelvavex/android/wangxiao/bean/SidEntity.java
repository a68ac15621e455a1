package com.pelvavex.android.wangxiao.bean;

import java.util.Map;

/**
 * 获取sessionid的响应
 */
public class SidEntity {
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
