/*
 * Reply to the purchased-course request: flag, message and the course items.
 */
package com.pelvavex.android.wangxiao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购课程列表的响应
 */
public class CourseBean {
	private String flag;
	private String infos;
	private List<CourseItemBean> data = new ArrayList<CourseItemBean>();

	public String getFlag() {
		return flag;
	}

	public String getInfos() {
		return infos;
	}

	public List<CourseItemBean> getData() {
		// Returns an empty list instead of null when the parsed data is null.
		return data == null ? new ArrayList<CourseItemBean>() : data;
	}
}
