/*
 * Shows the about screen: a titled page with a back button and a line giving the app name and the
 * installed version from getVersionName().
 */
package com.pelvavex.android.wangxiao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * @ClassName: Setting_About_Activity
 * @Description: 关于我们
 * 
 */
public class Setting_About_Activity extends BaseActivity {

	@ViewInject(R.id.iv_head_back)
	private ImageView headBack;
	@ViewInject(R.id.tv_head_title)
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		initView();
		// This view is not an injected field, so it is looked up by id. For version 1.2, the line
		// reads the fixed name followed by "V1.2".
		TextView version_text = findViewById(R.id.setting_about_version_text);
		version_text.setText("星火学堂 V" + getVersionName());

	}

	/**
	 * 初始化加载页面数据
	 */
	private void initView() {
		titleTv.setText("关于我们");
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_head_back)
	public void back(View v) {
		finish();
	}
}
