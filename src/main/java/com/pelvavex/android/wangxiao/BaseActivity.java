/*
 * Base screen for the app's activities. onCreate gives each screen one loading dialog, subclasses
 * show it around network calls, and onDestroy dismisses it before the window goes away. It also
 * reads the manifest version name.
 */
package com.pelvavex.android.wangxiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

/**
 * 所有界面的基类：加载框、点击监听和版本号
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new LoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 取得清单中的版本名
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package cannot be looked up.
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving its activity.
		mDialog.cancelDialog();
		super.onDestroy();
	}

	/**
	 * 加载提示框
	 */
	public class LoadingDialog extends Dialog {

		public LoadingDialog(Context context) {
			super(context, R.style.MyDialog);
			setContentView(R.layout.dialog);
		}

		public void showDialog() {
			// isFinishing belongs to the outer activity, so no dialog is shown on a screen that is
			// already closing.
			if (!isShowing() && !isFinishing()) {
				show();
			}
		}

		public void cancelDialog() {
			if (isShowing()) {
				dismiss();
			}
		}
	}
}
