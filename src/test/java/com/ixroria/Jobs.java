package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.util.Constants;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.StubServer;

/** What the job tests share: the stub server, waiting for the app's threads, and driving screens. */
public final class Jobs {
	/** An address where no server answers: the app's requests to it fail at once, as with no network. */
	public static final String NO_SERVER = "http://127.0.0.1:1";

	/** The screens created since the last reset. */
	private static final List<Activity> screens = new ArrayList<Activity>();

	private Jobs() {
	}

	/** Starts the stub server once, lays its seed data down again and points the app at it, logged out. */
	public static void reset() {
		try {
			Constants.server = StubServer.start(0).base();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Constants.guangjiaurl = Constants.server + "/gj";
		Constants.taojingurl = Constants.server + "/tj";
		Store.get().reset();
		Constants.sid = "";
		Constants.testaccount = "0";
		ApiAccessor.user_req = null;
		ApiAccessor.reqstrinfo = "";
		ApiAccessor.pagetotal = 1;
		SettingUtil.saveObject(null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		screens.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity screen, Bundle state) {
				screens.add(screen);
			}

			public void onActivityStarted(Activity screen) {
			}

			public void onActivityResumed(Activity screen) {
			}

			public void onActivityPaused(Activity screen) {
			}

			public void onActivityStopped(Activity screen) {
			}

			public void onActivitySaveInstanceState(Activity screen, Bundle state) {
			}

			public void onActivityDestroyed(Activity screen) {
			}
		});
	}

	/**
	 * Stops the countdown timers of the test's screens, runs the delayed stop of the splash screen's
	 * animation, lets the app's worker threads end (but those a toast left in a looper of their own) and runs
	 * what they post, so that nothing of this test reaches the main thread while the next one is set up.
	 */
	public static void settle() throws Exception {
		for (Activity screen : screens) {
			for (Field field : screen.getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					((Timer) field.get(screen)).cancel();
				}
			}
		}
		// the splash screen's dots stop on a message 30 s after it opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		long end = System.currentTimeMillis() + 10000;
		while (Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().startsWith("Thread-")
				&& Arrays.stream(t.getValue()).noneMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop")))
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's queue until the condition holds, while the app's threads work; fails after 10 s. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main thread's queue for that long while the app's threads work, as time passes on a phone. */
	public static void runFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Logs the user in through the app's own call, as Login does. */
	public static void login(String username, String password) {
		try {
			Activity host = Robolectric.buildActivity(Activity.class).create().get();
			assertEquals(ApiAccessor.reqstrinfo, 0, ApiAccessor.verify(username, password, host));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClassName("com.ixroria", screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen that `from` started; fails when it is not of the class expected. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Hands the result the answering screen set back to the screen that asked with that request code, as the system does. */
	public static void giveResult(Activity to, int request, Activity answering) {
		assertTrue(answering.isFinishing());
		shadowOf(to).callOnActivityResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest alert (not a progress note), once one shows; the alert is then forgotten. */
	public static String alert() {
		waitUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}

	/** The page at the URL, as a WebView of the app would load it. */
	public static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The texts of the shown views under the view, one a line, as a person reads the screen. */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(screenText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** The view's text; "" while a screen has not yet put the view up (a list's header comes with its data). */
	public static String text(Activity screen, int id) {
		TextView view = screen.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}
}
