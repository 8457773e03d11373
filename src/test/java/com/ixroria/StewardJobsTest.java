package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixroria.client.Login;
import com.ixroria.client.ui.CbgjIndex;
import com.ixroria.client.ui.Cjbjshengou;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StewardJobsTest {
	@Before
	public void setUp() {
		Jobs.reset();
	}

	/** Job 1: the steward's gate: no user logs in first; an unpaid user without a trial goes to the shop; a paid one enters. */
	@Test
	public void enterTheStewardThroughItsGate() {
		CbgjIndex index = Jobs.start(CbgjIndex.class);
		ShadowActivity.IntentForResult login = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(21, login.requestCode);

		Jobs.login("chezhu", "123456");
		shadowOf(index).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		Jobs.waitUntil("the shop", () -> index.isFinishing());
		assertEquals(Cjbjshengou.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		Store.get().find("users", "uid", "1").addProperty("service_type", 1);
		Jobs.login("chezhu", "123456");
		CbgjIndex paid = Jobs.start(CbgjIndex.class);
		Jobs.waitUntil("the service tab", () -> Jobs.screenText(paid.getWindow().getDecorView()).contains("车帮管家黄金版会员"));
		assertTrue(!paid.isFinishing());
	}
}
