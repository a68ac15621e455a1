/*
 * Registration screen. regedit checks the three fields, then sends the username, password and
 * AppManager's session key through GetSid, along with a sorted map used for signing, and shows the
 * loading dialog. GetRegeditData posts the server's reply as an HttpRegeditEvent, which onEvent
 * parses. On flag "1" the screen opens the login screen with the entered username and password,
 * then closes. The screen receives events only between onCreate and onDestroy.
 */
package com.pelvavex.android.wangxiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.bean.LoginEntity;
import com.pelvavex.android.wangxiao.event.HttpRegeditEvent;
import com.pelvavex.android.wangxiao.http.GetRegeditData;
import com.pelvavex.android.wangxiao.utils.GetSid;
import com.pelvavex.android.wangxiao.utils.GsonUtil;
import com.pelvavex.android.wangxiao.utils.JsonFlagUtils;
import com.pelvavex.android.wangxiao.utils.OnlineSchoolUtil;
import com.pelvavex.android.wangxiao.utils.ToastUtils;
import com.pelvavex.android.wangxiao.view.DeleteEdittext;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 注册
 */
public class RegeditActivity extends BaseActivity {
	@ViewInject(R.id.iv_head_back)
	private ImageView iv_head_back;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.username_ed)
	private DeleteEdittext username_ed;
	@ViewInject(R.id.pwd_ed)
	private DeleteEdittext pwd_ed;
	@ViewInject(R.id.repwd_ed)
	private DeleteEdittext repwd_ed;

	/**
	 * Kept in fields because onEvent, which runs later, passes them on to the login screen.
	 */
	private String username;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regedit);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		tv_head_title.setText(R.string.regedit);
		EventBus.getDefault().register(this);
	}

	/**
	 * 注册
	 */
	@OnClick(R.id.regedit)
	public void regedit(View view) {
		username = username_ed.getSearchEt().getText().toString().trim();
		pwd = pwd_ed.getSearchEt().getText().toString().trim();
		String repwd = repwd_ed.getSearchEt().getText().toString().trim();
		// Checks run in order and only the first failure is shown. For example, an empty username
		// with mismatched passwords reports only the missing username.
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showShort(this, "请输入用户名");
		} else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
			ToastUtils.showShort(this, "请输入密码");
		} else if (!pwd.equals(repwd)) {
			ToastUtils.showShort(this, "两次输入的密码不一致");
		} else {
			String sid = AppManager.getAppManager().getSid();
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter(new BasicNameValuePair("key", sid));
			requestParams.addBodyParameter(new BasicNameValuePair("username", username));
			requestParams.addBodyParameter(new BasicNameValuePair("password", pwd));
			// 签名
			Map<String, String> vallist = new TreeMap<String, String>();
			vallist.put("key", sid);
			vallist.put("username", username);
			vallist.put("password", pwd);
			GetSid.getInstance(this).getSid(new GetRegeditData(), requestParams,
					OnlineSchoolUtil.getRegUrl(), vallist);
			// The dialog stays up until onEvent cancels it.
			mDialog.showDialog();
		}
	}

	public void onEvent(HttpRegeditEvent event) {
		mDialog.cancelDialog();
		String result = event.getRespon();
		LoginEntity entity = GsonUtil.json2Bean(this, result, LoginEntity.class);
		// GetRegeditData posts an empty string when the request fails. Whenever GsonUtil yields
		// null, the user is told the connection failed.
		if (entity == null) {
			ToastUtils.showShort(this, "网络连接失败!");
			return;
		}
		// isSuccessJson is evaluated first, and then the flag must be exactly "1" before the
		// screen moves on.
		if (JsonFlagUtils.isSuccessJson(entity.getFlag(), entity.getInfos(), this)
				&& "1".equals(entity.getFlag())) {
			// 注册成功，带着用户名和密码去登录
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("pwd", pwd);
			startActivity(intent);
			finish();
		}
	}

	@OnClick(R.id.iv_head_back)
	public void back(View view) {
		// Back opens the login screen explicitly rather than only finishing.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
