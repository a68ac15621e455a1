/*
 * Runs the app's server-backed flows end to end against a SchoolServer loaded from a JSON file and
 * started on a free port that the HTTP proxy properties point at, so the app's requests reach it.
 * The server lives for the whole class, and tests change server.data() in place to shape later
 * answers, putting the old values back in finally blocks. Each test starts from TestSupport.reset
 * with version 1.1 advertised, signs in through the real login screen when it needs a session, and
 * waits on answers with TestSupport.waitFor.
 */
package com.pelvavex.android.wangxiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvavex.android.wangxiao.bean.DownEntity;
import com.pelvavex.android.wangxiao.event.DownDeleteEvent;
import com.pelvavex.android.wangxiao.event.DownEvent;
import com.pelvavex.android.wangxiao.event.DownPauseEvent;
import com.pelvavex.android.wangxiao.event.DownSuccessEvent;
import com.pelvavex.android.wangxiao.server.DownService;
import com.pelvavex.android.wangxiao.utils.SpUtils;
import com.pelvavex.android.wangxiao.view.DeleteEdittext;
import com.pelvavex.android.wangxiao.view.XListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** The jobs that talk to the school's server, here the stand-in in stubs/server reached as a proxy. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Its data object is shared by every test, so a change a test does not undo carries into the
	 * following ones.
	 */
	private static SchoolServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new SchoolServer(new File("stubs/server/school.json"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start(0) takes any free port and its result becomes the proxy port, so requests meant
		// for the app's server host arrive here.
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Each test begins with the server advertising 1.1, the version the update tests compare
		// against.
		version("1.1");
	}

	private static void version(String version) {
		server.data().getAsJsonObject("version").addProperty("version", version);
	}

	private static void type(Activity activity, int id, String text) {
		((DeleteEdittext) activity.findViewById(id)).getSearchEt().setText(text);
	}

	private static LoginActivity submitLogin(String username, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_ed, username);
		type(login, R.id.pwd_ed, pwd);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Logs in through the login screen and opens the course list it leads to, with its first answer in. */
	private static IndexActivity signIn(String username) throws Exception {
		submitLogin(username, "123456");
		IndexActivity index = TestSupport.follow(IndexActivity.class);
		ListView list = (ListView) index.findViewById(R.id.xlistview);
		View notBought = index.findViewById(R.id.rl_not_Pay_Course);
		// Either a course row or the not-bought view ends the wait, so the helper serves users
		// with and without courses.
		TestSupport.waitFor(() -> courses(list) > 0 || notBought.getVisibility() == View.VISIBLE);
		return index;
	}

	private static int courses(ListView list) {
		// The adapter also counts the pull header and any footer, so both are subtracted to leave
		// course rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void registerANewUserThenATakenName() throws Exception {
		// nanoTime makes the name new on each run; the second pass submits it again and must get
		// the taken-name toast with the screen still open.
		String name = "learner" + System.nanoTime();
		for (int attempt = 0; attempt < 2; attempt++) {
			RegeditActivity regedit = Robolectric.buildActivity(RegeditActivity.class).setup().get();
			type(regedit, R.id.username_ed, name);
			type(regedit, R.id.pwd_ed, "pw2026");
			type(regedit, R.id.repwd_ed, "pw2026");
			regedit.findViewById(R.id.regedit).performClick();
			if (attempt == 0) {
				TestSupport.waitFor(regedit::isFinishing);
				Intent login = TestSupport.nextStarted();
				assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
				// A successful registration must hand the new name and password to the login
				// screen as extras.
				assertEquals(name, login.getStringExtra("username"));
				assertEquals("pw2026", login.getStringExtra("pwd"));
			} else {
				TestSupport.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(regedit.isFinishing());
			}
		}
	}

	@Test
	public void loginLandsOnTheCourseList() throws Exception {
		IndexActivity index = signIn("student");
		ListView list = (ListView) index.findViewById(R.id.xlistview);
		// The student account is expected to own two courses; the first row after the header must
		// show its title.
		assertEquals(2, courses(list));
		assertEquals("student", ((TextView) index.findViewById(R.id.student_name)).getText().toString());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("初中数学基础", ((TextView) row.findViewById(R.id.tv_title_course)).getText().toString());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivity login = submitLogin("student", "654321");
		TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(TestSupport.nextStarted());
		// A refused login must leave no stored password.
		assertEquals("", SpUtils.get(login, "password", ""));
	}

	@Test
	public void aUserWithoutCoursesSeesTheNotBoughtView() throws Exception {
		IndexActivity index = signIn("newcomer");
		assertEquals(View.VISIBLE, index.findViewById(R.id.rl_not_Pay_Course).getVisibility());
		assertEquals(View.GONE, index.findViewById(R.id.xlistview).getVisibility());
	}

	@Test
	public void pullingTheListRefreshesIt() throws Exception {
		IndexActivity index = signIn("student");
		XListView list = (XListView) index.findViewById(R.id.xlistview);
		JsonArray owned = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("courses");
		// Removing the first user's second course makes a refresh show one row; finally adds "c2"
		// back for later tests.
		owned.remove(1);
		try {
			long t = SystemClock.uptimeMillis();
			// The finger goes down at y 10 and moves to 450 in steps of 50: the header grows by 20
			// and then eight times by 25, 220 px in all, which the test relies on to pass the
			// refresh threshold before release.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 50; y <= 450; y += 50) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
			TestSupport.waitFor(() -> courses(list) == 1);
		} finally {
			owned.add("c2");
		}
	}

	@Test
	public void anUnknownSessionSendsTheUserBackToLogin() throws Exception {
		// isLogin plus a session the server does not know must send the course list to login and
		// clear the sid.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putBoolean("isLogin", true).commit();
		AppManager.getAppManager().saveUserInfos("", "student", "student", "", true, "forgotten-session");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestSupport.follow(LoginActivity.class);
		assertTrue(index.isFinishing());
		assertEquals("", AppManager.getAppManager().getSid());
	}

	@Test
	public void theCourseListOffersANewerVersion() throws Exception {
		signIn("student");
		// The wait needs the newest dialog to hold appupdate_ok_menu, so earlier dialogs do not
		// end it; with the server at 1.1 the course list must offer the update.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.appupdate_ok_menu) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.appupdate_ok_menu).getVisibility());
	}

	@Test
	public void settingsChecksForUpdates() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.check_updata).performClick();
		// The check button turning clickable again marks the end of a check.
		TestSupport.waitFor(() -> setting.findViewById(R.id.check_updata).isClickable());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(setting.getString(R.string.setting_updateing_ok),
				((TextView) prompt.findViewById(R.id.appupdate_ok_text)).getText().toString());

		// At 1.0 the app counts as current, so the already-latest dialog is expected instead.
		version("1.0");
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.check_updata).performClick();
		TestSupport.waitFor(() -> again.findViewById(R.id.check_updata).isClickable());
		TextView toast = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.check_updata_tx);
		assertEquals("  您当前已是最新版本  ", toast.getText().toString());

		version("1.1");
		SettingActivity left = Robolectric.buildActivity(SettingActivity.class).setup().get();
		left.findViewById(R.id.check_updata).performClick();
		// Finishing the screen before the answer must stop it showing the update menu.
		left.finish();
		TestSupport.waitFor(() -> left.findViewById(R.id.check_updata).isClickable());
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.appupdate_ok_menu));

		JsonObject given = server.data().getAsJsonObject("version");
		// An array where the version object belongs must not crash the screen; the object is put
		// back afterwards.
		server.data().add("version", new JsonArray());
		try {
			SettingActivity odd = Robolectric.buildActivity(SettingActivity.class).setup().get();
			odd.findViewById(R.id.check_updata).performClick();
			TestSupport.waitFor(() -> odd.findViewById(R.id.check_updata).isClickable());
			assertFalse(odd.isFinishing());
		} finally {
			server.data().add("version", given);
		}
	}

	@Test
	public void moreAppsListsTheServersApps() throws Exception {
		Activity more = Robolectric.buildActivity(Setting_More_Activity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.lv);
		// Three apps are expected; row 1 must carry its name and the loading image must end
		// hidden.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("口算练习", ((TextView) row.findViewById(R.id.setting_moreapp_item_name)).getText().toString());
		assertEquals(View.GONE, more.findViewById(R.id.iv_loading).getVisibility());

		JsonElement given = server.data().get("more_apps");
		// An HTML error string in place of the list must still close the loading dialog and leave
		// the screen open.
		server.data().addProperty("more_apps", "<html>502 Bad Gateway</html>");
		try {
			Activity odd = Robolectric.buildActivity(Setting_More_Activity.class).setup().get();
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(odd.isFinishing());
		} finally {
			server.data().add("more_apps", given);
		}
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		Activity proposal = Robolectric.buildActivity(Setting_Proposal_Activity.class).setup().get();
		((EditText) proposal.findViewById(R.id.setting_proposal_text_edittext)).setText("视频 很清楚 & 好");
		proposal.findViewById(R.id.submit).performClick();
		TestSupport.waitFor(proposal::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The text mixes spaces and an ampersand, and the server must record it whole.
		assertTrue(server.feedback().contains("视频 很清楚 & 好"));
	}

	/** Records the downloads that finish. */
	public static class Finished {
		/**
		 * Registered on the default EventBus, whose onEvent convention delivers each
		 * DownSuccessEvent here; the ids of finished lessons gather in lids.
		 */
		final List<String> lids = new ArrayList<String>();

		public void onEvent(DownSuccessEvent event) {
			lids.add(event.getDownEntity().getLid());
		}
	}

	@Test
	public void aLessonDownloadsAndTheCentreShowsIt() throws Exception {
		signIn("student");
		Robolectric.buildService(DownService.class).create();
		Finished finished = new Finished();
		EventBus.getDefault().register(finished);
		EventBus.getDefault().post(new DownEvent(new DownEntity("101", "第一课 有理数")));
		TestSupport.waitFor(() -> finished.lids.contains("101"));
		DownEntity done = DownService.getDownList().get(0);
		// The saved file must match the served lesson video byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/videos/101.mp4").toPath()),
				Files.readAllBytes(new File(done.getPath()).toPath()));

		Activity centre = Robolectric.buildActivity(OfflineCacheActivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.lv_downloading);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("第一课 有理数", ((TextView) row.findViewById(R.id.downing_title)).getText().toString());
		// The offline centre must list the lesson with its title and finished status.
		assertEquals("已完成", ((TextView) row.findViewById(R.id.tv_download_status)).getText().toString());
	}

	@Test
	public void aLessonTheServerRefusesFails() throws Exception {
		signIn("newcomer");
		Robolectric.buildService(DownService.class).create();
		DownEntity lesson = new DownEntity("101", "第一课 有理数");
		EventBus.getDefault().post(new DownEvent(lesson));
		// newcomer owns no courses, so the refused lesson must end in STATE_FAIL with no path.
		TestSupport.waitFor(() -> lesson.getState() == DownEntity.STATE_FAIL);
		assertNull(lesson.getPath());
	}

	@Test
	public void pauseStartAllAndDelete() throws Exception {
		signIn("student");
		Robolectric.buildService(DownService.class).create();
		Finished finished = new Finished();
		EventBus.getDefault().register(finished);
		DownEntity lesson = new DownEntity("102", "第二课 整式的加减");
		EventBus.getDefault().post(new DownEvent(lesson));
		// Pause is posted right after the start; after 300 ms and an always-true waitFor the
		// lesson must be paused with nothing finished.
		EventBus.getDefault().post(new DownPauseEvent(lesson));
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertEquals(DownEntity.STATE_PAUSE, lesson.getState());
		assertTrue(finished.lids.isEmpty());

		Activity centre = Robolectric.buildActivity(OfflineCacheActivity.class).setup().get();
		// Start-all must resume the paused lesson until it finishes and its file exists.
		centre.findViewById(R.id.tv_allStart).performClick();
		TestSupport.waitFor(() -> finished.lids.contains("102"));
		File file = new File(lesson.getPath());
		assertTrue(file.exists());

		EventBus.getDefault().post(new DownDeleteEvent(lesson));
		// The checks follow the post with no wait, so deletion must have removed the file and
		// emptied the download list by then.
		assertFalse(file.exists());
		assertTrue(DownService.getDownList().isEmpty());
	}
}
