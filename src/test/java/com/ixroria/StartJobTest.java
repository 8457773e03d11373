package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.ixroria.client.SplashActivity;
import com.ixroria.client.ui.WendaHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Before
	public void setUp() {
		Jobs.reset();
	}

	@After
	public void tearDown() throws Exception {
		Jobs.settle();
	}

	/** The manifest's launcher starts, checks for updates and opens the Q&A home, which gets the server's index without an alert. */
	@Test
	public void launcherOpensTheHomeWithTheServersIndex() {
		WendaHome home = launch();
		Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
		Jobs.waitUntil("the index", () -> indexLoaded(home) && !progress.isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	/** Whether the home holds the index the server answered. */
	static boolean indexLoaded(WendaHome home) {
		return ReflectionHelpers.getField(home, "wendauserinfo") != null;
	}

	/** Starts the launcher activity as the system would and follows it to the home screen. */
	static WendaHome launch() {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixroria");
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
		Jobs.waitUntil("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return Jobs.follow(splash, WendaHome.class);
	}
}
