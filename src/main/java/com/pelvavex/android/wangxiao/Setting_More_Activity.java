/*
 * Lists other apps fetched from the server. onCreate makes sure the storage directories exist,
 * binds MoreAdapter to moreapplist, starts GetDATA_Task and shows the inherited mDialog. The task
 * requests a signed list in the background. Its onPostExecute cancels the dialog, URL-decodes the
 * body, parses it with Gson into More_App objects and appends them to moreapplist before notifying
 * the adapter. The list starts empty, so the ListView shows nothing until the task completes.
 */
package com.pelvavex.android.wangxiao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.adapter.MoreAdapter;
import com.pelvavex.android.wangxiao.bean.More_App;
import com.pelvavex.android.wangxiao.utils.File_Tool;
import com.pelvavex.android.wangxiao.utils.HTTP_Tool;
import com.pelvavex.android.wangxiao.utils.LogUtil;
import com.pelvavex.android.wangxiao.utils.Setting_Sign_Tool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: Setting_More_Activity
 * @Description: 更多应用
 * 
 */
public class Setting_More_Activity extends BaseActivity {

	@ViewInject(R.id.iv_head_back)
	ImageView headBack;
	@ViewInject(R.id.tv_head_title)
	TextView tv_head_title;
	@ViewInject(R.id.lv)
	private ListView lv;

	private ImageView ivLoading;
	private MoreAdapter moreAdapter;
	/**
	 * Handed to MoreAdapter in initLv; onPostExecute only appends to it and never clears it.
	 */
	private List<More_App> moreapplist = new ArrayList<More_App>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_more);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		File_Tool tool = new File_Tool();
		// Each directory is created only when checkFileExists reports it absent, and this happens
		// before the task starts.
		if (!tool.checkFileExists("")) {
			File_Tool.createDIR("");
		}
		if (!tool.checkFileExists("Image/")) {
			File_Tool.createDIR("Image/");
		}
		initView();
		// Assigned before the task starts because onPostExecute hides it.
		ivLoading = findViewById(R.id.iv_loading);
		new GetDATA_Task().execute();
		// Shown right after execute; onPostExecute cancels it first, whatever the result.
		mDialog.showDialog();
	}

	private void initView() {
		initLv();
	}

	/**
	 * @Title: initLv
	 * @Description: (初始化listview)
	 */
	private void initLv() {
		tv_head_title.setText("更多应用");
		moreAdapter = new MoreAdapter(moreapplist, this);
		lv.setAdapter(moreAdapter);

	}

	/**
	 * @Title: back
	 * @Description: (返回)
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
			vallist.add("pelvavex_more_app");
			vallist.add("android");
			String sign_str = sign.getSign(vallist);
			String url = "http://mobile.school.example/phone_api/return_url2.php?app=11"
					+ "&request_type=pelvavex_more_app"
					+ "&s=android" + "&sign=" + sign_str;
			String result = HTTP_Tool.getData(url);
			LogUtil.i("SETTINGMOREAPP", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.cancelDialog();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(Setting_More_Activity.this, "网络连接失败,请您检查您的网络",
						Toast.LENGTH_SHORT).show();
			} else {
				if (result != null && !result.equals("")
						&& !result.equals("false")) {
					try {
						// The body arrives URL-encoded, so it is decoded before parsing; a
						// malformed "%" escape throws IllegalArgumentException, which is caught
						// below.
						result = URLDecoder.decode(result, "UTF-8");
						Gson gson = new Gson();
						// The anonymous TypeToken keeps the generic element type, so Gson builds
						// More_App objects rather than maps.
						List<More_App> more_apps_temp = gson.fromJson(result,
								new TypeToken<List<More_App>>() {
								}.getType());
						if (more_apps_temp != null) {
							moreapplist.addAll(more_apps_temp);
							moreAdapter.notifyDataSetChanged();
							ivLoading.setVisibility(View.GONE);
						}
					} catch (UnsupportedEncodingException | IllegalArgumentException | JsonSyntaxException e) {
						// On any caught exception the loading image stays visible and the list is
						// unchanged; only a stack trace is printed.
						e.printStackTrace();
					}
				} else {
					// A body of "false" is treated as no apps: the loading image is hidden and
					// nothing is added.
					ivLoading.setVisibility(View.GONE);
				}
			}
		}
	}

}
