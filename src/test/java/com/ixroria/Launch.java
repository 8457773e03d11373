package com.ixroria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the program (README): the stub server on the app's default address, then the launcher
 * activity under Robolectric; follows it to the home screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		int port = Integer.parseInt(Constants.server.replaceAll(".*:", ""));
		System.out.println("stub server on " + StubServer.start(port).base());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		WendaHome home = StartJobTest.launch();
		Jobs.waitUntil("the home screen's data", () -> !Jobs.screenText(home.getWindow().getDecorView()).isEmpty());
		System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + Jobs.screenText(home.getWindow().getDecorView()));
	}
}
