/*
 * Logs a student in and can optionally remember the credentials. Values stored through SpUtils
 * ("user", "password", "flag") prefill the form, but a username and password passed in the
 * starting Intent take precedence; memory_pwd toggles the remember flag. login sends a signed
 * request through GetSid and shows the dialog. The reply arrives as an HttpLoginEvent and goes
 * through prepare, which on success saves the profile and the new key, opens the database and
 * moves to IndexActivity.
 */
package com.pelvavex.android.wangxiao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.bean.LoginEntity;
import com.pelvavex.android.wangxiao.event.HttpLoginEvent;
import com.pelvavex.android.wangxiao.http.GetLoginData;
import com.pelvavex.android.wangxiao.utils.GetSid;
import com.pelvavex.android.wangxiao.utils.GsonUtil;
import com.pelvavex.android.wangxiao.utils.JsonFlagUtils;
import com.pelvavex.android.wangxiao.utils.PelvavexDbUtils;
import com.pelvavex.android.wangxiao.utils.OnlineSchoolUtil;
import com.pelvavex.android.wangxiao.utils.SpUtils;
import com.pelvavex.android.wangxiao.utils.ToastUtils;
import com.pelvavex.android.wangxiao.view.DeleteEdittext;
import com.pelvavex.android.wangxiao.view.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.username_ed)
	private DeleteEdittext username_ed;
	@ViewInject(R.id.pwd_ed)
	private DeleteEdittext pwd_ed;
	@ViewInject(R.id.toregedit)
	private TextView toregedit;
	//记住密码
	@ViewInject(R.id.memory_pwd)
	private RelativeLayout memory_pwd;

	@ViewInject(R.id.login)
	private TextView login;

	private ImageView memory;

	private String username;
	private String pwd;
	private String sid;
	/**
	 * Mirror of the stored "flag" preference, recomputed on each toggle.
	 */
	private boolean flag=false;
	
	/**
	 * Preferences file "user", separate from the SpUtils keys, which receives the profile after a
	 * successful login.
	 */
	private SharedPreferences userSp;

	@ViewInject(R.id.progress_wheel)
	ProgressWheel progress_wheel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppManager.getAppManager().addActivity(this);
		userSp = getSharedPreferences("user", MODE_PRIVATE);
		ViewUtils.inject(this);
		initView();
		EventBus.getDefault().register(this);
		
	
		// initView has already run, so this.username and this.pwd hold the Intent extras and win
		// over stored values; the stored password is restored only when remembering is switched
		// on.
		if((Boolean)SpUtils.get(this,"flag",false)){
			String username=this.username!=null?this.username:(String) SpUtils.get(this,"user","");
			String pwd=this.pwd!=null?this.pwd:(String) SpUtils.get(this,"password","");
			username_ed.getSearchEt().setText(username);
			pwd_ed.getSearchEt().setText(pwd);
			memory.setImageResource(R.drawable.dhx);
		}else{
			// With remembering off, only the username is restored and the unchecked icon is shown.
			String username=this.username!=null?this.username:(String) SpUtils.get(this,"user","");
			username_ed.getSearchEt().setText(username);
			memory.setImageResource(R.drawable.fkx);
		}
	}


	private void initView() {
		// memory has no @ViewInject, so it is looked up by hand.
		memory = findViewById(R.id.memory);
		//取出注册页面传过来的值
		username = getIntent().getStringExtra("username");
		pwd = getIntent().getStringExtra("pwd");
		//把传过来的值显示到输入框中
		username_ed.getSearchEt().setText(username);
		pwd_ed.getSearchEt().setText(pwd);
		
	}
	
	
	@OnClick(R.id.memory_pwd)
	public void memory_pwd(View view){
		
		// The new state is the stored flag inverted, not this field, so repeated taps keep
		// alternating even across restarts.
		flag = (Boolean)SpUtils.get(this,"flag",false);
		flag=!flag;
		//取出输入框的值
		String username = username_ed.getSearchEt().getText().toString()
				.trim();
		String pwd = pwd_ed.getSearchEt().getText().toString().trim();
		
		// An empty password leaves the stored flag and the icon unchanged, so the tap does nothing
		// besides the toast.
		if(TextUtils.isEmpty(pwd)){
			ToastUtils.showShort(this,"你还没有输入密码");
		}else if (flag==true) {
			//保存密码勾选后显示的图片
			memory.setImageResource(R.drawable.dhx);
			
			//把用户名和用户密存到本地变量里面，在登录界面取出来进行显示
			SpUtils.put(this,"user",username);
			SpUtils.put(this,"password",pwd);
			SpUtils.put(this,"flag",true);
			
		}else {
			//保存密码取消钩选后显示的图片
			memory.setImageResource(R.drawable.fkx);
			// Turning remembering off keeps the username but blanks the stored password.
			SpUtils.put(this,"user",username);
			SpUtils.put(this,"password","");
			SpUtils.put(this,"flag",false);
		}
		
	}
	/**
	 * 登陆
	 *
	 * @param view
	 */
	@OnClick(R.id.login)
	public void login(View view) {
		String username = username_ed.getSearchEt().getText().toString().trim();
		String pwd = pwd_ed.getSearchEt().getText().toString().trim();
		// Input is trimmed first, so only spaces inside the username or password are rejected; for
		// example, " bob " is accepted as "bob" but "bo b" is not.
		if(username.contains(" ")||pwd.contains(" ")){
			ToastUtils.showShort(this,"用户名或密码不能包含空格");
		}else{
			
			// The username is always remembered; the password is overwritten only while the
			// remember flag is on.
			SpUtils.put(this,"user", username);
			if((Boolean)SpUtils.get(this,"flag",false)){
				SpUtils.put(this,"password", pwd);
			}
		GetSid getSid = GetSid.getInstance(this);
		GetLoginData getLoginData = new GetLoginData();
		sid = AppManager.getAppManager().getSid();
		RequestParams requestParams = new RequestParams();
		BasicNameValuePair nameValuePair = new BasicNameValuePair("key", sid);
		BasicNameValuePair username_bvp = new BasicNameValuePair("username",
				username);
		BasicNameValuePair pwd_bvp = new BasicNameValuePair("password", pwd);
		requestParams.addBodyParameter(nameValuePair);
		requestParams.addBodyParameter(pwd_bvp);
		requestParams.addBodyParameter(username_bvp);

		// 签名
		Map<String, String> vallist = new TreeMap<String, String>();
		// The TreeMap sorts by key, giving key, password, username as the order passed to getSid
		// regardless of insertion order.
		vallist.put("key", sid);
		vallist.put("username", username);
		vallist.put("password", pwd);
		getSid.getSid(getLoginData, requestParams,
				OnlineSchoolUtil.getLoginUrl(), vallist);
		// The dialog is cancelled in prepare when the reply event arrives.
		mDialog.showDialog();
		}
	}

	/**
	 * 数据准备
	 *
	 * @param result
	 */
	private void prepare(String result) {
		// Runs for every reply, failed or not, so the button is re-enabled and the dialog closed
		// before the result is checked.
		login.setClickable(true);

		mDialog.cancelDialog();
		LoginEntity loginEntity = GsonUtil.json2Bean(this, result, LoginEntity.class);
		if (loginEntity == null) {
			Toast.makeText(LoginActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
		} else {
			boolean issuccess = JsonFlagUtils.isSuccessJson(
					loginEntity.getFlag(), loginEntity.getInfos(),
					LoginActivity.this);
			if (issuccess) {
				SharedPreferences.Editor editor = userSp.edit();
				String username = (String) loginEntity.getData().get("username");
				String email = (String) loginEntity.getData().get("email");
				String is_img = (String) loginEntity.getData().get("is_img");
				editor.putString("username", username);
				editor.putString("email", email);
				editor.putString("is_img", is_img);
				editor.putBoolean("isLogin", true);
	
				// The key returned by the server replaces the one used for the request and is
				// stored in AppManager along with the profile.
				sid = (String) loginEntity.getData().get("key");
				AppManager.getAppManager().saveUserInfos(email, username,
						username, is_img, true, sid);
				// Committed synchronously before the database is opened and IndexActivity starts,
				// so later screens read the saved login.
				editor.commit();
				initDbutils(username);
				// 跳转到我的课程
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, IndexActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so pressing back from
				// the course list doesn't return here.
				finish();
			}
		}
	}

	/**
	 * 初始化数据库
	 *
	 * @param username
	 */
	private void initDbutils(String username) {
		PelvavexDbUtils.getDbutils(LoginActivity.this);
	}

	/**
	 * 转到注册页面
	 *
	 * @param view
	 */
	@OnClick(R.id.toregedit)
	public void toregedit(View view) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegeditActivity.class);
		startActivity(intent);
		// The login screen is closed rather than kept beneath the registration screen; initView
		// reads username and pwd extras, so whatever starts this activity again can prefill the
		// form.
		finish();
	}

	/**
	 * Called by EventBus for each HttpLoginEvent while the activity is registered, between
	 * onCreate and onDestroy.
	 */
	public void onEvent(HttpLoginEvent myEvent) {
		prepare(myEvent.getRespon());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
