/*
 * Shows a round progress bar that fills from 0 to 100 in 100 ms steps, driven by a Handler that
 * reschedules itself, with a back button that closes the screen.
 */
package com.pelvavex.android.wangxiao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.view.RoundProgressBar;

public class LoadingActivity extends BaseActivity {

	@ViewInject(R.id.iv_loading)
	RoundProgressBar roundProgressBar;
	@ViewInject(R.id.tv_head_title)
	TextView tv_head_title;
	@ViewInject(R.id.iv_head_back)
	ImageView iv_head_back;

	private int progress = 0;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message's what carries the value to draw, and progress++ supplies the next one.
			// initView sends 0, and the chain stops when 101 arrives, roughly ten seconds later.
			if (msg.what <= 100) {
				roundProgressBar.setProgress(msg.what);
				mHandler.sendEmptyMessageDelayed(progress++, 100);
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tv_head_title.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(progress++, 100);
	}

	@Override
	protected void onDestroy() {
		// Clearing pending messages keeps the chain from touching the progress bar after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@OnClick(R.id.iv_head_back)
	public void back(View view) {
		finish();
	}
}
