/*
 * Personal centre screen that shows the logged-in user's name from AppManager, opens the settings
 * screen and closes on the back arrow.
 */
package com.pelvavex.android.wangxiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity {
	@ViewInject(R.id.iv_head_back)
	private ImageView iv_head_back;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_layout);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		tv_head_title.setText(R.string.text_personal_center);
		// The name is read only once, here. A change made while the screen is open is not shown
		// until the screen is created again, and after cleanUserInfos the name is empty.
		tv_user_name.setText(AppManager.getAppManager().getName());
	}

	/**
	 * 系统设置
	 */
	@OnClick(R.id.rl_system_setting)
	public void systemSetting(View view) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@OnClick(R.id.iv_head_back)
	public void back(View view) {
		finish();
	}
}
