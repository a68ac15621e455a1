/*
 * Process-wide singleton that keeps every screen passed to addActivity so they can all be finished
 * together, and holds the logged-in user's fields. Screens register themselves in onCreate, and
 * the registration and download code read getSid and getName from here.
 */
package com.pelvavex.android.wangxiao;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 管理打开的界面和登录的用户
 */
public class AppManager {
	private static AppManager instance;
	/**
	 * Screens stay here until finishAllActivity clears the stack, because nothing removes a single
	 * finished one.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();
	private String email = "";
	private String username = "";
	private String name = "";
	private String is_img = "";
	private boolean isLogin = false;
	private String sid = "";

	private AppManager() {
	}

	/**
	 * Synchronized lazy creation, so two threads calling at once cannot build two instances.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void saveUserInfos(String email, String username, String name, String is_img, boolean isLogin, String sid) {
		this.email = email;
		this.username = username;
		this.name = name;
		this.is_img = is_img;
		this.isLogin = isLogin;
		this.sid = sid;
	}

	/**
	 * Reuses saveUserInfos to set every text field to empty and isLogin to false.
	 */
	public void cleanUserInfos() {
		saveUserInfos("", "", "", "", false, "");
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getIs_img() {
		return is_img;
	}
}
