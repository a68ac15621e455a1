/*
 * One item of the other-apps list: name, icon url, version, description and download url.
 */
package com.pelvavex.android.wangxiao.bean;

/**
 * 更多应用的一项
 */
public class More_App {
	private String name;
	private String icon;
	private String v;
	private String infos;
	private String url;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getV() {
		return v;
	}

	public String getInfos() {
		return infos;
	}

	public String getUrl() {
		return url;
	}
}
