/*
 * One purchased course, of which the list reads only the title and time.
 */
package com.pelvavex.android.wangxiao.bean;

/**
 * 一门已购课程
 */
public class CourseItemBean {
	private String cid;
	private String title;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
