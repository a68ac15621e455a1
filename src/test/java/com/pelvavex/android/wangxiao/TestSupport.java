/*
 * Shared by the Robolectric tests: reset wipes the app's process-wide state by reflection, and
 * waitFor runs main-looper tasks until a condition holds. follow uses waitFor to take the next
 * started intent, check its target class and build that activity.
 */
package com.pelvavex.android.wangxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelvavex.android.wangxiao.server.DownService;
import com.pelvavex.android.wangxiao.utils.GetSid;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: a clean app state, waiting on the main looper, following intents. */
final class TestSupport {
	private TestSupport() {
	}

	/**
	 * The app keeps singletons across tests in one sandbox: start each test signed out with a fresh bus,
	 * one that throws what a subscriber throws instead of only logging it.
	 */
	static void reset() throws Exception {
		// Writing EventBus's private static field makes later getDefault calls return this bus,
		// dropping registrations made in earlier tests.
		setStatic(EventBus.class, "defaultInstance", EventBus.builder().throwSubscriberException(true).build());
		setStatic(GetSid.class, "instance", null);
		AppManager.getAppManager().cleanUserInfos();
		DownService.getDownList().clear();
	}

	/**
	 * Works for static fields only, since the target is null; the field must be declared on type
	 * itself, not inherited.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 20 s deadline is wall-clock time, because the awaited work runs on other threads;
		// each pass runs queued main-looper tasks, then tests the condition.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Removes and returns the next recorded started-activity intent, or null when none is left.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next started screen, checks its class and opens it as the system would. */
	static <T extends Activity> T follow(Class<T> type) throws InterruptedException {
		// Peeking leaves the intent queued for nextStarted below.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = nextStarted();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("opened " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
