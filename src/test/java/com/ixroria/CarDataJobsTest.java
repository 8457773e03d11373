package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixroria.client.ui.AbnormalActivity;
import com.ixroria.client.ui.AlarminformationActivity;
import com.ixroria.client.ui.HistoryTestActivity;
import com.ixroria.client.ui.Fragment.CarConditionFragment;
import com.ixroria.widget.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CarDataJobsTest {
	@Before
	public void setUp() {
		Jobs.reset();
	}

	/** Check the car: the ring shows the last check, a new check runs, its faults and an earlier check's open, then the alarms. */
	@Test
	public void checkTheCar() {
		FragmentActivity tab = trialWithBoxOn(new CarConditionFragment());
		RoundProgressBar ring = (RoundProgressBar) tab.findViewById(R.id.roundProgressBar);
		Jobs.waitUntil("the last check", () -> "1项".equals(ring.getText()));
		Jobs.click(tab, R.id.txt_check);
		Jobs.waitUntil("the new check", () -> Store.get().table("car_checks").size() == 3 && "2项".equals(ring.getText())
				&& Jobs.text(tab, R.id.text_one).equals("本次共检查12项"));

		Jobs.click(tab, R.id.roundProgressBar);
		AbnormalActivity faults = Jobs.follow(tab, AbnormalActivity.class);
		Jobs.waitUntil("the faults found", () -> shows(faults, "点火系统：一缸失火") && shows(faults, "冷却系统：水温低于节温器调节温度"));

		Jobs.click(faults, R.id.txt_history);
		HistoryTestActivity history = Jobs.follow(faults, HistoryTestActivity.class);
		Jobs.waitUntil("the earlier checks", () -> shows(history, "2026-11-20 09:10:00"));
		ListView list = firstList(history);
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(faults).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		Jobs.waitUntil("the earlier check's fault", () -> shows(faults, "排放系统：三元催化效率低") && !shows(faults, "点火系统：一缸失火"));

		Jobs.click(tab, R.id.rl_alarm);
		AlarminformationActivity alarms = Jobs.follow(tab, AlarminformationActivity.class);
		Jobs.waitUntil("the alarms", () -> shows(alarms, "2026-12-12 08:21:00") && shows(alarms, "超速报警"));
	}

	// ---- helpers ----

	/** A trial user (chezhu) with box CB0001 bound, logged in, on a tab fragment hosted as in CbgjIndex. */
	static FragmentActivity trialWithBoxOn(Fragment fragment) {
		trialWithBox();
		return host(fragment);
	}

	/** Chezhu on the trial with a box, box CB20150001 bound, logged in: the steward area's records, as its binding leaves them. */
	static void trialWithBox() {
		JsonObject steward = new JsonObject();
		steward.addProperty("uid", 1);
		steward.addProperty("trial", 2);
		steward.addProperty("test_s_time", java.time.LocalDate.now().toString());
		steward.addProperty("ended", 0);
		steward.addProperty("master_uid", "2");
		Store.get().table("stewards").add(steward);
		JsonObject box = Store.get().find("boxes", "sn", "CB20150001");
		if (box == null) {
			box = new JsonObject();
			box.addProperty("sn", "CB20150001");
			Store.get().table("boxes").add(box);
		}
		box.addProperty("uid", 1);
		Store.get().find("users", "uid", "1").addProperty("is_test", 1);
		Jobs.login("chezhu", "123456");
	}

	static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return host;
	}

	static boolean shows(Activity screen, String text) {
		return Jobs.screenText(screen.getWindow().getDecorView()).contains(text);
	}

	static ListView firstList(Activity screen) {
		return find(screen.getWindow().getDecorView(), ListView.class);
	}

	static <T> T find(android.view.View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
