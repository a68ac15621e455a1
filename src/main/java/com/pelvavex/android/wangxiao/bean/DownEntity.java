/*
 * Mutable record of one download, matched by lid. DownService changes its state, progress and
 * path, and the download screen reads them.
 */
package com.pelvavex.android.wangxiao.bean;

/**
 * 一个课件的下载
 */
public class DownEntity {
	/**
	 * State values index the STATES labels in OfflineCacheActivity, so their numbers must stay 0
	 * to 4.
	 */
	public static final int STATE_WAIT = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_SUCCESS = 3;
	public static final int STATE_FAIL = 4;

	/** 课件id */
	private String lid;
	private String title;
	/** 本地文件 */
	private String path;
	/**
	 * A new entry starts waiting, with progress 0 and no path until its video url is known.
	 */
	private int state = STATE_WAIT;
	/** 百分比 */
	private int progress;

	public DownEntity(String lid, String title) {
		this.lid = lid;
		this.title = title;
	}

	public String getLid() {
		return lid;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
