/*
 * Checks the app's screens and helpers under Robolectric with server requests bound to fail.
 * Activities are built through their full lifecycle, driven by clicks, typed text and events
 * posted straight onto the default EventBus, and judged by their toasts, started intents, stored
 * preferences and view state. TestSupport.reset runs before each test, and time-driven behaviour
 * is moved forward by idling the main looper for set durations. Only the picture test serves real
 * bytes, from a loopback server started inside it.
 */
package com.pelvavex.android.wangxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavex.android.wangxiao.event.HttpCourseEvent;
import com.pelvavex.android.wangxiao.event.HttpLoginEvent;
import com.pelvavex.android.wangxiao.event.HttpRegeditEvent;
import com.pelvavex.android.wangxiao.utils.OnlineSchoolUtil;
import com.pelvavex.android.wangxiao.utils.Setting_Sign_Tool;
import com.pelvavex.android.wangxiao.utils.Sign_Tool;
import com.pelvavex.android.wangxiao.utils.SpUtils;
import com.pelvavex.android.wangxiao.view.DeleteEdittext;
import com.pelvavex.android.wangxiao.view.RoundProgressBar;

import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that need no server. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** No server here: requests go to a local port where nothing listens, so they fail at once. */
	@BeforeClass
	public static void closeTheNetwork() throws Exception {
		// The port comes from a socket that is closed as the try block ends, so it names a local
		// port with no listener.
		try (ServerSocket closed = new ServerSocket(0)) {
			// These system properties hold until changed, so every test in the class sends proxied
			// HTTP to that dead port.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private static void signIn() {
		// Marks a login the way the tests expect the app to read it: username and isLogin in the
		// user preferences file, committed before returning.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", "student").putBoolean("isLogin", true).commit();
	}

	private static EditText field(Activity activity, int id) {
		// Login and register fields are DeleteEdittext wrappers, so text is typed into the inner
		// EditText.
		return ((DeleteEdittext) activity.findViewById(id)).getSearchEt();
	}

	@Test
	public void everyActivityOpensWithItsLayout() {
		// Each pair is an activity class and a view id that must be found after setup, showing the
		// screen installed the layout that holds it.
		Object[][] screens = {{SplashActivity.class, R.id.fl_splash}, {LoginActivity.class, R.id.login},
				{RegeditActivity.class, R.id.regedit}, {IndexActivity.class, R.id.xlistview},
				{LoadingActivity.class, R.id.iv_loading}, {PersonalCenterActivity.class, R.id.rl_system_setting},
				{BuyCourseActivity.class, R.id.webView}, {OfflineCacheActivity.class, R.id.lv_downloading},
				{SettingActivity.class, R.id.check_updata}, {Setting_About_Activity.class, R.id.setting_about_version_text},
				{Setting_More_Activity.class, R.id.lv}, {Setting_Proposal_Activity.class, R.id.submit}};
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
			assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[1]));
		}
	}

	@Test
	public void splashOpensLoginOrTheCourseList() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Advancing 2500 ms of looper time lets the splash's delayed step run; with no saved login
		// it must start LoginActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

		// After signIn the same screen must pick IndexActivity instead, so the choice follows the
		// stored isLogin flag.
		signIn();
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(IndexActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	@Test
	public void loginRefusesSpaces() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A space inside the username must be refused with a toast before anything is started.
		field(login, R.id.username_ed).setText("stu dent");
		field(login, R.id.pwd_ed).setText("123456");
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名或密码不能包含空格", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.nextStarted());
	}

	@Test
	public void rememberPasswordKeepsOrForgetsIt() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		field(login, R.id.username_ed).setText("student");
		field(login, R.id.pwd_ed).setText("123456");
		// One click turns remembering on, so a new login screen is filled with the password; the
		// second click turns it off, keeping the username but emptying the field and the stored
		// password value.
		login.findViewById(R.id.memory_pwd).performClick();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("123456", field(again, R.id.pwd_ed).getText().toString());

		again.findViewById(R.id.memory_pwd).performClick();
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("student", field(third, R.id.username_ed).getText().toString());
		assertEquals("", field(third, R.id.pwd_ed).getText().toString());
		assertEquals("", SpUtils.get(third, "password", ""));
	}

	@Test
	public void registerSaysWhatIsMissing() {
		RegeditActivity regedit = Robolectric.buildActivity(RegeditActivity.class).setup().get();
		// Each click fills one more field, so the toasts show the checks run in order: username,
		// then password, then the repeated password.
		regedit.findViewById(R.id.regedit).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		field(regedit, R.id.username_ed).setText("newstudent");
		regedit.findViewById(R.id.regedit).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		field(regedit, R.id.pwd_ed).setText("abc123");
		field(regedit, R.id.repwd_ed).setText("abc124");
		regedit.findViewById(R.id.regedit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.nextStarted());
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.rl_system_setting).performClick();
		// The settings screen reached from the click is reused for all three rows, and each row's
		// click must start the matching class in screens.
		SettingActivity setting = TestSupport.follow(SettingActivity.class);
		int[] rows = {R.id.about, R.id.more_app, R.id.feed_back};
		Class<?>[] screens = {Setting_About_Activity.class, Setting_More_Activity.class, Setting_Proposal_Activity.class};
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void courseListLinksOpenTheirScreens() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		int[] links = {R.id.iv_personal_center, R.id.iv_download_center, R.id.tv_buycourse_url};
		Class<?>[] screens = {PersonalCenterActivity.class, OfflineCacheActivity.class, BuyCourseActivity.class};
		for (int i = 0; i < links.length; i++) {
			index.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheVersion() {
		Activity about = Robolectric.buildActivity(Setting_About_Activity.class).setup().get();
		assertEquals("星火学堂 V1.0", ((TextView) about.findViewById(R.id.setting_about_version_text)).getText().toString());
	}

	@Test
	public void feedbackRefusesAnEmptyText() {
		Activity proposal = Robolectric.buildActivity(Setting_Proposal_Activity.class).setup().get();
		((EditText) proposal.findViewById(R.id.setting_proposal_text_edittext)).setText("   ");
		// Three spaces count as no text: submit must show the fill-in toast and stay clickable for
		// a later try.
		proposal.findViewById(R.id.submit).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(proposal.findViewById(R.id.submit).isClickable());
	}

	@Test
	public void bothSignToolsGiveTheMd5OfTheValuesInOrder() {
		// The values are joined in order before hashing, so reversing the list must change the
		// result, while the settings subclass must give the same digest as the base.
		ArrayList<String> values = new ArrayList<String>(Arrays.asList("11", "pelvavex_app_version", "android"));
		assertEquals("e696b844efabf01660438f2bcd25be0a", new Sign_Tool().getSign(values));
		assertEquals("e696b844efabf01660438f2bcd25be0a", new Setting_Sign_Tool().getSign(values));
		Collections.reverse(values);
		assertFalse("e696b844efabf01660438f2bcd25be0a".equals(new Sign_Tool().getSign(values)));
	}

	@Test
	public void loadingRingAdvances() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		RoundProgressBar ring = (RoundProgressBar) loading.findViewById(R.id.iv_loading);
		// After 1050 ms the ring must have moved and must move again within the next second; ten
		// more seconds must reach 100 with nothing left on the looper, so the ticking stops
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
		int first = ring.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(first > 0 && ring.getProgress() > first);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(100, ring.getProgress());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		ActivityController<LoadingActivity> closed = Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// A second screen destroyed after 500 ms must leave its ring where it was, so the ticks
		// end with the screen.
		closed.pause().stop().destroy();
		ring = (RoundProgressBar) closed.get().findViewById(R.id.iv_loading);
		int left = ring.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(left, ring.getProgress());
	}

	@Test
	public void brokenAnswersLeaveTheScreensStanding() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// A success-shaped answer with null fields, then an HTML error page, are posted straight
		// to the bus; the course list must answer with the network toast and stay open.
		EventBus.getDefault().post(new HttpCourseEvent("{\"flag\":\"0\",\"infos\":null,\"data\":null}"));
		EventBus.getDefault().post(new HttpCourseEvent("<html>502 Bad Gateway</html>"));
		assertEquals("网络连接失败,请您检查您的网络", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EventBus.getDefault().post(new HttpLoginEvent("<html>502 Bad Gateway</html>"));
		assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// Clearing toasts stops the login screen's identical toast from satisfying the register
		// check.
		ShadowToast.reset();
		RegeditActivity regedit = Robolectric.buildActivity(RegeditActivity.class).setup().get();
		EventBus.getDefault().post(new HttpRegeditEvent("<html>502 Bad Gateway</html>"));
		assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(regedit.isFinishing());
	}

	@Test
	public void aClosedCourseListLeavesTheBus() {
		ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
		index.pause().stop().destroy();
		// Destroying the course list must unregister it from the default bus so later events
		// cannot reach it.
		assertFalse(EventBus.getDefault().isRegistered(index.get()));
	}

	@Test
	public void theCourseListShowsTheUsersPicture() throws Exception {
		// A fixed seed gives the same 400x400 noisy image each run, written out as PNG bytes.
		BufferedImage picture = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(7);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 400; y++) {
				picture.setRGB(x, y, random.nextInt());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Any path gets the PNG with its exact length; the test expects requests to this loopback
		// address to bypass the closed proxy.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			// The picture address points at that server; the course list must load it into
			// index_circleImage before the wait ends.
			AppManager.getAppManager().saveUserInfos("", "student", "student",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/student.png", true, "");
			ImageView avatar = (ImageView) Robolectric.buildActivity(IndexActivity.class).setup().get()
					.findViewById(R.id.index_circleImage);
			TestSupport.waitFor(() -> avatar.getDrawable() != null);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void moreAppsClosesItsLoadingDialogWhenTheNetworkFails() throws Exception {
		Robolectric.buildActivity(Setting_More_Activity.class).setup();
		// The newest dialog right after setup is taken as the loading dialog; with the network
		// failing it must close and the failure toast appear.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !loading.isShowing());
		assertEquals("网络连接失败,请您检查您的网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void questionUrlsGoToTheSchoolWithTheTextWhole() {
		// The question text holds a space, an ampersand and an equals sign; it must come back
		// whole as infos and must not split off a c parameter.
		Uri ask = Uri.parse(OnlineSchoolUtil.getAskQuestionsUrl("s1", "c1", "k1", "q1", "a b&c=d"));
		assertEquals("a b&c=d", ask.getQueryParameter("infos"));
		assertNull(ask.getQueryParameter("c"));
		assertEquals("school.example", Uri.parse(OnlineSchoolUtil.getMyAnswerQuestionUrl("s1", "1")).getHost());
	}

	@Test
	public void expiredSessionClearsItAndOpensLogin() throws Exception {
		signIn();
		// A stored session id and an answer with flag -1 must clear the sid and isLogin, finish
		// the course list and start login.
		AppManager.getAppManager().saveUserInfos("", "student", "student", "", true, "old-session");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		EventBus.getDefault().post(new HttpCourseEvent("{\"flag\":\"-1\",\"infos\":\"\",\"data\":[]}"));
		assertEquals("", AppManager.getAppManager().getSid());
		assertFalse(index.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("isLogin", false));
		assertTrue(index.isFinishing());
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}
}
