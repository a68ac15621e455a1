/*
 * Shows the system settings screen, whose rows open the about, more-apps and feedback screens,
 * close the whole app through AppManager, or run an update check. A tap on the check row goes to
 * checkUpdata, which shows a full-screen toast, disables the row and starts GetDATA_Task. The task
 * sends a signed request off the main thread. Its onPostExecute re-enables the row, stores the
 * server's version and download URL in appversion and newappurl, then calls update_App_Version.
 * That method compares the stored version with getVersionName() and either offers the download
 * dialog or reports that the app is current.
 */
package com.pelvavex.android.wangxiao;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.utils.HTTP_Tool;
import com.pelvavex.android.wangxiao.utils.LogUtil;
import com.pelvavex.android.wangxiao.utils.Setting_Sign_Tool;
import com.pelvavex.android.wangxiao.view.FullScreenToast;
import com.pelvavex.android.wangxiao.view.Pop_Setting_AppUpdate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * @ClassName: SettingActivity
 * @Description: 更多--系统设置
 * 
 */
public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.iv_head_back)
	ImageView headBack;
	@ViewInject(R.id.tv_head_title)
	TextView tv_head_title;
	@ViewInject(R.id.about)
	private RelativeLayout about;// 关于我们
	@ViewInject(R.id.more_app)
	private RelativeLayout moreApp;// 更多应用
	@ViewInject(R.id.feed_back)
	private RelativeLayout feedBack;// 意见反馈
	@ViewInject(R.id.check_updata)
	private RelativeLayout checkUpdata;// 检查更新
	@ViewInject(R.id.close)
	private TextView close;// 关闭
	/**
	 * Filled only by GetDATA_Task.onPostExecute from the "version" key and null until a check
	 * succeeds; update_App_Version treats null or empty as already current.
	 */
	private String appversion = null;// 版本号
	/**
	 * Set from the "url" key and opened with ACTION_VIEW when the user accepts the update.
	 */
	private String newappurl = null;// 新版本下载地址
	private Pop_Setting_AppUpdate appupdate = null;// 更新版本提示
	private FullScreenToast fullScreenToast;
	private View checkToast;
	private TextView checkUpdataTx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// Inflated once and reused: every fullScreenToast.show() displays this same view, so the
		// message is chosen by setting checkUpdataTx just before show().
		checkToast = getLayoutInflater().inflate(R.layout.check_updata, null);
		fullScreenToast = new FullScreenToast(this, 3000, checkToast);
		checkUpdataTx = checkToast.findViewById(R.id.check_updata_tx);
		tv_head_title.setText("系统设置");
	}
	

	/**
	 * @Title: close
	 * @Description:关闭程序
	 */
	@OnClick(R.id.close)
	public void close(View v) {
		AppManager.getAppManager().AppExit(this);
	}

	/**
	 * @Title: update_App_Version
	 * @Description:更新软件版本
	 */
	public void update_App_Version() {

		// The task can complete after the user has left, so no dialog or toast is built on a
		// finishing activity.
		if (isFinishing()) {
			return;
		}
		if (!TextUtils.isEmpty(appversion)) {
			LogUtil.i("SettingActivity", appversion);
			// This is string equality, not ordering: any differing string leads to the prompt,
			// e.g. server "1.0" against installed "1.1".
			if (!appversion.equals(getVersionName())) {
				// With a differing version but a null or empty URL, neither the dialog nor the
				// toast appears.
				if (newappurl != null && !newappurl.equals("")) {
					appupdate = new Pop_Setting_AppUpdate(SettingActivity.this);
					appupdate.show();
					TextView tv = appupdate.mDialog
							.findViewById(R.id.appupdate_ok_text);
					tv.setText("");
					LinearLayout app_ok_menu = appupdate.mDialog
							.findViewById(R.id.appupdate_ok_menu);
					app_ok_menu.setVisibility(View.VISIBLE);
					tv.setText(R.string.setting_updateing_ok);
					ImageView yes = appupdate.mDialog
							.findViewById(R.id.s_appupdate_ok_yes);
					ImageView no = appupdate.mDialog
							.findViewById(R.id.s_appupdate_ok_no);
					yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setData(Uri.parse(newappurl));
							startActivity(it);
							appupdate.dismiss();
							// Closes the settings screen after handing the URL to whichever
							// activity handles ACTION_VIEW.
							finish();
						}
					});
					no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							appupdate.dismiss();
						}
					});
				}
			} else {
				checkUpdataTx.setText("  您当前已是最新版本  ");
				fullScreenToast.show();
			}
		}else{
			checkUpdataTx.setText("  您当前已是最新版本  ");
			fullScreenToast.show();
		}
	}

	/**
	 * @Title: checkUpdata
	 * @Description:检查更新点击事件
	 */
	@OnClick(R.id.check_updata)
	public void checkUpdata(View v) {
		checkUpdataTx.setText("正在检查更新，请稍后！");
		fullScreenToast.show();
		// Stays disabled until onPostExecute, so repeated taps cannot start overlapping tasks.
		checkUpdata.setClickable(false);
		new GetDATA_Task().execute();
	}

	/**
	 * @Title: feedBack
	 * @Description:意见反馈点击事件
	 */
	@OnClick(R.id.feed_back)
	public void feedBack(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Setting_Proposal_Activity.class);
		startActivity(intent);
	}

	/**
	 * @Title: moreApp
	 * @Description:更多应用点击事件
	 */
	@OnClick(R.id.more_app)
	public void moreApp(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Setting_More_Activity.class);
		startActivity(intent);
	}

	/**
	 * @Title: about
	 * @Description:关于我们点击事件
	 */
	@OnClick(R.id.about)
	public void about(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Setting_About_Activity.class);
		startActivity(intent);
	}

	/**
	 * @Title: back
	 * @Description: 返回
	 */
	@OnClick(R.id.iv_head_back)
	public void back(View v) {
		finish();
	}

	/**
	 * @ClassName: GetDATA_Task
	 * @Description: 获取数据
	 * 
	 */
	class GetDATA_Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Setting_Sign_Tool sign = new Setting_Sign_Tool();
			ArrayList<String> vallist = new ArrayList<String>();
			vallist.add("11");
			vallist.add("pelvavex_app_version");
			vallist.add("android");
			String sign_str = sign.getSign(vallist);
			// The sign is computed over the same three values that are sent as app, request_type
			// and s, in that order.
			String url = "http://mobile.school.example/phone_api/return_url2.php?app=11"
					+ "&request_type=pelvavex_app_version" + "&s=android"
					+ "&sign=" + sign_str;

			String result = HTTP_Tool.getData(url);
			LogUtil.i("SettingActivity", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			checkUpdata.setClickable(true);
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(SettingActivity.this, "网络连接失败,请您检查您的网络",
						Toast.LENGTH_SHORT).show();
			} else {
				// A body of exactly "false" skips parsing, and update_App_Version then uses
				// whatever appversion already held, so a first check reports the app as current.
				if (result != null && !result.equals("") && !result.equals("false")) {
					JSONObject json;
					try {
						JSONTokener jsonParser = new JSONTokener(result);
						// 此时还未读取任何json文本，直接读取就是第一个对象
						json = (JSONObject) jsonParser.nextValue();

						appversion = json.getString("version");
						// If "url" is missing, appversion has already been overwritten while
						// newappurl keeps its old value, and the early return skips
						// update_App_Version.
						newappurl = json.getString("url");

					} catch (JSONException | ClassCastException e) {
						Toast.makeText(SettingActivity.this, "网络连接失败,请您检查您的网络",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				update_App_Version();
			}
		}
	}
}
