/*
 * Shows the signed-in student's purchased courses in a pull-to-refresh list and, shortly after
 * start-up, checks once for a newer app version. onCreate injects views, registers with EventBus,
 * starts DownService and sends a signed course request. The reply comes back as an
 * HttpCourseEvent: onEvent parses it in prepare, fills itemcourse_lists (shared with
 * Course_Adapter) and stops the refresh spinner. Separately, CheckUpdataTask waits a second and
 * then runs GetDATA_Task, whose result fills appversion and newappurl so update_App_Version can
 * decide whether to show the update dialog. The back key goes through exitBy2Click, which needs
 * two presses within three seconds to close the app.
 */
package com.pelvavex.android.wangxiao;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.adapter.Course_Adapter;
import com.pelvavex.android.wangxiao.bean.CourseBean;
import com.pelvavex.android.wangxiao.bean.CourseItemBean;
import com.pelvavex.android.wangxiao.event.HttpCourseEvent;
import com.pelvavex.android.wangxiao.http.GetCourseData;
import com.pelvavex.android.wangxiao.server.DownService;
import com.pelvavex.android.wangxiao.utils.GetSid;
import com.pelvavex.android.wangxiao.utils.GsonUtil;
import com.pelvavex.android.wangxiao.utils.HTTP_Tool;
import com.pelvavex.android.wangxiao.utils.ImageLoader;
import com.pelvavex.android.wangxiao.utils.JsonFlagUtils;
import com.pelvavex.android.wangxiao.utils.OnlineSchoolUtil;
import com.pelvavex.android.wangxiao.utils.Setting_Sign_Tool;
import com.pelvavex.android.wangxiao.view.CircleImageView;
import com.pelvavex.android.wangxiao.view.Pop_Setting_AppUpdate;
import com.pelvavex.android.wangxiao.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的课程
 */
public class IndexActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.rl_not_Pay_Course)
    RelativeLayout rl_not_Pay_Course;
    @ViewInject(R.id.iv_personal_center)
    RelativeLayout iv_personal_center;
    @ViewInject(R.id.iv_download_center)
    RelativeLayout iv_download_center;
    @ViewInject(R.id.student_name)
    TextView student_name;
    @ViewInject(R.id.index_circleImage)
    CircleImageView index_circleImage;
    @ViewInject(R.id.xlistview)
    XListView xListView;
    @ViewInject(R.id.tv_buycourse_url)
    private TextView tv_buycourse_url;
    /**
     * Course_Adapter is built around itemcourse_lists itself, so prepare and onRefresh change what
     * the list shows by mutating this list and then notifying the adapter; assigning a new list
     * object would detach it from the adapter.
     */
    Course_Adapter adapter;
    List<CourseItemBean> itemcourse_lists = new ArrayList<CourseItemBean>();

    /**
     * Set by the first back press and cleared by a Timer thread three seconds later; a second
     * press while it is true exits the app.
     */
    private boolean isExit = false;
    /**
     * Page counter, incremented by onLoadMore and reset to zero by onRefresh.
     */
    private int num = 0;

    /**
     * Filled from the update-check response in GetDATA_Task; it stays null when the reply is
     * empty, "false" or unparseable, and update_App_Version then does nothing.
     */
    private String appversion = null;
    private String newappurl = null;
    /**
     * Created only in update_App_Version; popUpdate dereferences it, so popUpdate must run after a
     * dialog has been built.
     */
    private Pop_Setting_AppUpdate appUpdate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_mycourse_layout);
        AppManager.getAppManager().addActivity(this);
        // Injection must come before initView and the request, because the @ViewInject fields are
        // null until then.
        ViewUtils.inject(this);
        // The loading dialog stays up until onEvent receives the course reply and cancels it.
        mDialog.showDialog();
        initView();
        // Registering before initData issues the request lets the HttpCourseEvent produced by the
        // reply reach onEvent.
        EventBus.getDefault().register(this);
        Intent downIntent = new Intent(IndexActivity.this, DownService.class);
        startService(downIntent);
        initData(num);
        // 检查更新
        new CheckUpdataTask().execute();
    }


    /**
     * 请求所有已购课程
     */
    private void initData(int num) {
        GetSid getSid = GetSid.getInstance(this);
        GetCourseData courseData = new GetCourseData();
        RequestParams requestParams = new RequestParams();
        // The session key from AppManager is sent as a body parameter and is also put into the
        // sorted map below.
        BasicNameValuePair nameValuePairkey = new BasicNameValuePair("key", AppManager.getAppManager().getSid());

        requestParams.addBodyParameter(nameValuePairkey);

        // A TreeMap keeps entries ordered by key, so GetSid.getSid receives the values in a fixed
        // order regardless of insertion order.
        Map<String, String> vallist = new TreeMap<String, String>();
        vallist.put("key", AppManager.getAppManager().getSid());
        getSid.getSid(courseData, requestParams, OnlineSchoolUtil.getMyCourseUrl(), vallist);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Both clicks go to onClick below, which dispatches on the view id.
        iv_personal_center.setOnClickListener(this);
        iv_download_center.setOnClickListener(this);
        // With no stored avatar URL, the bundled default drawable is shown; otherwise ImageLoader
        // fetches that URL into the circular image view.
        if (TextUtils.isEmpty(AppManager.getAppManager().getIs_img())) {
            index_circleImage.setImageResource(R.drawable.xy);
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
            imageLoader.loadImage(AppManager.getAppManager().getIs_img(), index_circleImage, true);
        }
        student_name.setText(AppManager.getAppManager().getName());

        // 刷新监听
        xListView.setPullLoadEnable(false);
        // Pull-to-load is disabled above, so this listener's onRefresh is what the list calls when
        // the user pulls down.
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        adapter = new Course_Adapter(IndexActivity.this, itemcourse_lists);

        xListView.setAdapter(adapter);
    }

    /**
     * Called after every course reply, whether or not it parsed, so the pull-to-refresh header
     * never stays spinning.
     */
    private void onLoad(XListView listview) {
        listview.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // The old items are cleared before the new request because prepare appends to the list;
        // without this, the courses already shown would be duplicated.
        itemcourse_lists.clear();
        num = 0;
        initData(1);
    }

    @Override
    public void onLoadMore() {
        ++ num;
        initData(num);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_personal_center:
                intent.setClass(this, PersonalCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_download_center:
                intent.setClass(this, OfflineCacheActivity.class);
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.tv_buycourse_url)
    public void buyCourse(View view) {
        Intent intent = new Intent(this, BuyCourseActivity.class);
        startActivity(intent);
    }

    /**
     * 数据准备
     *
     * @param result
     */
    private void prepare(String result) {
        // GsonUtil returns null when the reply can't be turned into a CourseBean, and that case is
        // treated as a network failure.
        CourseBean courseBean = GsonUtil.json2Bean(this, result, CourseBean.class);
        if (courseBean == null) {
            Toast.makeText(IndexActivity.this, "网络连接失败,请您检查您的网络",
                    Toast.LENGTH_SHORT).show();
        } else {
            // There are three outcomes. An unsuccessful reply only writes the flag, message and
            // course titles to the log. A successful reply with flag "1" appends its courses. Any
            // other successful flag hides the list and shows the no-purchased-courses layout.
            boolean isSuccessJson = JsonFlagUtils.isSuccessJson(
                    courseBean.getFlag(), courseBean.getInfos(), this);
            if (!isSuccessJson) {
                Log.e("Indexdevuser", String.valueOf(courseBean.getFlag()));
                Log.e("Indexdevuser", String.valueOf(courseBean.getInfos()));
                List<CourseItemBean> courselistBeans = courseBean.getData();
                for(CourseItemBean course :courselistBeans){
                    Log.e("Indexdevuser", String.valueOf(course.getTitle()));
                }
            } else if (courseBean.getFlag().equals("1")) {
                List<CourseItemBean> list = courseBean.getData();
                for (CourseItemBean bean : list) {
                    itemcourse_lists.add(bean);
                }

                // Needed because the adapter reads itemcourse_lists directly and is not otherwise
                // told about the appended items.
                adapter.notifyDataSetChanged();
            } else {
                xListView.setVisibility(View.GONE);
                rl_not_Pay_Course.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * EventBus calls this because the activity registered in onCreate and this method takes an
     * HttpCourseEvent; it handles both the first load and each pull-to-refresh reply.
     */
    public void onEvent(HttpCourseEvent myEvent) {

        mDialog.cancelDialog();
        prepare(myEvent.getRespon());
        onLoad(xListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding the destroyed activity and delivering later
        // replies to it.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Example: a press at 0 s sets isExit and shows the toast. A second press at 2 s finishes
     * every activity tracked by AppManager and ends the process. A press at 4 s instead finds
     * isExit already reset and only shows the toast again.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出中公考研网校",
                    Toast.LENGTH_LONG).show();
            Timer tExit = new Timer();
            // The task runs on the Timer's own thread after 3000 ms and cancels the timer so that
            // thread ends.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 3000); // 3秒内未再次按返回键则取消退出状态
        } else {
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    }

    // ----------------------APP升级检查-------------------------
    // 获取数据
    class GetDATA_Task extends AsyncTask<String, Integer, String> {


        /**
         * Runs off the UI thread. The three signing values are added in the same order they appear
         * as app, request_type and s in the query string, and the resulting signature is appended
         * as sign.
         */
        @Override
        protected String doInBackground(String... params) {
            Setting_Sign_Tool sign = new Setting_Sign_Tool();
            ArrayList<String> vallist = new ArrayList<String>();
            vallist.add("11");
            vallist.add("pelvavex_app_version");
            vallist.add("android");
            String sign_str = sign.getSign(vallist);
            String url = "http://update.example/phone_api/return_url2.php?app=11&request_type=pelvavex_app_version&s=android&sign=" + sign_str;
            // The string from HTTP_Tool.getData is passed unchanged to onPostExecute.
            return HTTP_Tool.getData(url);
        }

        @Override
        protected void onPostExecute(String result) {
            // 判断是否更新新版本
            if (result != null && !result.equals("") && !result.equals("false")) {
                // A null or blank reply, or the literal "false", skips parsing. A reply that isn't
                // a JSON object, or lacks version or url, stops at the failing step because the
                // exception is ignored.
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    appversion = json.getString("version");
                    newappurl = json.getString("url");

                } catch (JSONException | ClassCastException ex) {
                }
            }
            // Called in every case, including a failed fetch, so update_App_Version has to cope
            // with null fields.
            update_App_Version();
        }


    }

    // 更新方法
    public void update_App_Version() {
        // 判断是否更新新版本
        if (appversion != null && !appversion.equals("") && !appversion.equals(getVersionName())) {

            // Reached only when the server version is non-empty and differs from getVersionName();
            // this is a plain string comparison, so any difference counts. The dialog also needs a
            // non-empty download URL.
            if (newappurl != null && !newappurl.equals("")) {

                // 提示框的监听
                appUpdate = new Pop_Setting_AppUpdate(IndexActivity.this);
                TextView tv = appUpdate.mDialog.findViewById(R.id.appupdate_ok_text);
                // The dialog is shown only while the activity isn't finishing, since the async
                // reply can arrive after the user has left; the buttons are wired either way.
                if (!isFinishing()) {
                    appUpdate.show();
                }
                appUpdate.mDialog.findViewById(R.id.appupdate_ok_menu).setVisibility(View.VISIBLE);
                tv.setText(R.string.setting_updateing_ok);

                appUpdate.mDialog
                        .findViewById(R.id.s_appupdate_ok_yes)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The yes button hands newappurl to the system as an ACTION_VIEW
                                // intent.
                                Intent it = new Intent(
                                        Intent.ACTION_VIEW, Uri
                                        .parse(newappurl));
                                IndexActivity.this.startActivity(it);

                                if (!isFinishing()) {
                                    appUpdate.dismiss();
                                }


                            }
                        });

                appUpdate.mDialog
                        .findViewById(R.id.s_appupdate_ok_no)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                appUpdate.dismiss();

                            }
                        });

            }
        }

    }

    // 弹出已经是最新版本
    private void popUpdate() {
        ((TextView)appUpdate.mDialog.findViewById(R.id.appupdate_ok_text)).setText("  您当前已是最新版本  ");
        // Replaces the dialog text with the up-to-date message, then dismisses the dialog 2000 ms
        // later through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                appUpdate.dismiss();
            }
        }, 2000);
    }

    // 检查更新
    class CheckUpdataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The one-second sleep runs on a background thread, delaying the update check
                // without blocking the UI; onPostExecute then starts the actual fetch from the
                // main thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new GetDATA_Task().execute();
        }

    }

}
