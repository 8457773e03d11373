package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import stubserver.Store;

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

	/** The manifest's launcher starts, checks for updates and opens the Q&A home, which shows the server's data. */
	@Test
	public void launcherOpensTheHomeWithTheServersData() {
		String banner = Store.get().table("banners").get(0).getAsJsonObject().get("title").getAsString();
		WendaHome home = launch();
		Jobs.waitUntil("the server's banner on the home screen",
				() -> Jobs.screenText(home.getWindow().getDecorView()).contains(banner));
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
