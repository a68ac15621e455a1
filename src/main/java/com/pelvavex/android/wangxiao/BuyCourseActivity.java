/*
 * Screen that loads the course purchase page into a WebView and closes when the back arrow is
 * tapped.
 */
package com.pelvavex.android.wangxiao;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.utils.OnlineSchoolUtil;

/**
 * 选购课程
 */
public class BuyCourseActivity extends BaseActivity {
	@ViewInject(R.id.iv_head_back)
	private ImageView iv_head_back;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_course_layout);
		AppManager.getAppManager().addActivity(this);
		// inject must run after setContentView so the annotated views can be found; until then
		// those fields are null.
		ViewUtils.inject(this);
		tv_head_title.setText(R.string.text_select_course);
		// A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(OnlineSchoolUtil.getBuyCourseUrl());
	}

	@OnClick(R.id.iv_head_back)
	public void back(View view) {
		finish();
	}
}
