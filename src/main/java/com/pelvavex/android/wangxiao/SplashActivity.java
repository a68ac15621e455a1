/*
 * Shows the splash screen. It fades the root layout in and copies the stored login details from
 * the "user" and "sid" preferences into AppManager. After 2500 ms it opens IndexActivity when a
 * login was saved, or LoginActivity otherwise, then finishes itself so that back does not return
 * here.
 */
package com.pelvavex.android.wangxiao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity {
	@ViewInject(R.id.fl_splash)
	FrameLayout fl_splash;
	private SharedPreferences userSp;
	private SharedPreferences sidSp;
	private boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);
		// 设置启动动画
		AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);

		userSp = getSharedPreferences("user", Context.MODE_PRIVATE);
		sidSp = getSharedPreferences("sid", Context.MODE_PRIVATE);
		isLogin = userSp.getBoolean("isLogin", false);
		// The "username" value is passed as both the second and third arguments; missing keys
		// become empty strings, and isLogin defaults to false.
		AppManager.getAppManager().saveUserInfos(
				userSp.getString("email", ""),
				userSp.getString("username", ""),
				userSp.getString("username", ""),
				userSp.getString("is_img", ""), isLogin,
				sidSp.getString("sid", ""));
		anima.setDuration(700);
		fl_splash.startAnimation(anima);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// If the user left during the delay, no screen is started.
				if (isFinishing()) {
					return;
				}
				Intent intent = new Intent();
				if (isLogin) {
					intent.setClass(SplashActivity.this, IndexActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				SplashActivity.this.finish();
			}
		}, 2500);

	}

}
