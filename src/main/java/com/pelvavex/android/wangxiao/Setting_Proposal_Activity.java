/*
 * Collects feedback text and submits it to the server. The submit listener trims and URL-encodes
 * the input into the shared text field, shows the progress dialog, starts GetDATA_Task and
 * disables the button. The task signs the encoded text together with the installed version and
 * sends both as query parameters. Its onPostExecute re-enables the button and either closes the
 * screen on success or reports failure. text must be set before execute, because doInBackground
 * reads it on another thread.
 */
package com.pelvavex.android.wangxiao;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.utils.HTTP_Tool;
import com.pelvavex.android.wangxiao.utils.Setting_Sign_Tool;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 意见反馈
 */
public class Setting_Proposal_Activity extends BaseActivity {

	@ViewInject(R.id.iv_head_back)
	ImageView headBack;
	@ViewInject(R.id.tv_head_title)
	TextView tv_head_title;
	private Toast toast;
	private TextView submit = null;// 提交按钮
	private String text = null;// 意见内容
	private EditText etMessage;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.color_f5f5f5)));
		setContentView(R.layout.activity_setting_proposal);
		ViewUtils.inject(this);
		tv_head_title.setText("意见反馈");
		// 设置意见反馈内容边框输入框
		etMessage = findViewById(R.id.setting_proposal_text_edittext);
		// One toast instance is reused, so each setText and show replaces the previous message
		// instead of queueing another.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交      ");

		// 提交按钮触发事件
		submit = findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				text = etMessage.getText().toString().trim();
				// Whitespace-only input becomes empty after trim and is rejected without sending a
				// request.
				if (TextUtils.isEmpty(text)) {
					toast.setText("请填写反馈内容");
					toast.show();
				} else {
					try {

						// URLEncoder writes spaces as "+", and this replacement turns them into
						// "%20"; a literal plus was already "%2B". For example "a b+c" becomes
						// "a%20b%2Bc".
						text = URLEncoder.encode(text, "utf-8").replaceAll(
								"\\+", "%20"); // text反馈内容

						progressDialog.show();
						new GetDATA_Task().execute();
						submit.setClickable(false);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		});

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
	class GetDATA_Task extends AsyncTask<ArrayList<NameValuePair>, Integer, String> {

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			Setting_Sign_Tool sign = new Setting_Sign_Tool();
			ArrayList<String> vallist = new ArrayList<String>();
			vallist.add("11");
			vallist.add("pelvavex_app_feedback");
			vallist.add("android");
			// The sign covers the already-encoded text, which is the same string placed in
			// textinfo.
			vallist.add(text);
			vallist.add(getVersionName());
			String sign_str = sign.getSign(vallist);
			String url = "http://mobile.school.example/phone_api/return_url2.php?app=11"
					+ "&request_type=pelvavex_app_feedback&s=android&textinfo=" + text
					+ "&v=" + getVersionName() + "&sign=" + sign_str;
			return HTTP_Tool.getData(url);
		}

		@Override
		protected void onPostExecute(String result) {
			submit.setClickable(true);
			// Only a body of exactly "true" counts as success; null, empty or any other reply
			// shows the failure toast and keeps the screen open.
			if ("true".equals(result)) {
				toast.setText("提交成功");
				toast.show();
				progressDialog.dismiss();
				finish();
			} else {
				progressDialog.dismiss();
				toast.setText("提交失败");
				toast.show();

			}
		}
	}

}
