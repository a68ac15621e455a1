/*
 * Runs the app's launch under Robolectric against a local SchoolServer. The server's port becomes
 * the JVM's HTTP proxy and SplashActivity is set up from a launcher intent. Then the main looper's
 * clock is moved on, and the activity the splash started is built from its intent and its visible
 * texts are printed.
 */
package com.pelvavex.android.wangxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/**
 * The README's start: Robolectric as the app's host. Starts the stand-in server, points the app at it,
 * launches SplashActivity as the launcher does and prints the screen that it opens with its texts.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		SchoolServer server = new SchoolServer(new File("stubs/server/school.json"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Port 0 lets the server bind any free port; the returned port becomes the proxy, so the
		// app's plain-HTTP requests reach 127.0.0.1.
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Robolectric.buildActivity(SplashActivity.class, launch).setup();
			// If no screen was started within these 2.5 s, nextStarted gives null and getComponent
			// throws.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			Intent opened = TestSupport.nextStarted();
			Activity screen = Robolectric.buildActivity(
					Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
			System.out.println("Showing " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth first: a shown TextView prints its text and any hint, groups recurse into their
	 * children, and hidden texts print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
