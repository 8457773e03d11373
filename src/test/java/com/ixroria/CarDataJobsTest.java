/*
 * Robolectric tests of the steward area's car screens against the stub server's Store. They cover
 * the car check with its faults and alarms, live status on the map, trips and their report, fuel
 * use, the driving score, a master's pages of his client, and refusals driven by the stored state.
 * Most tests seed a trial steward row and a bound box through trialWithBox, which also logs in.
 * They then open CbgjIndex on one tab through steward and follow the activities it starts. Results
 * are awaited on screen text, found by searching the view tree, on the ring's private text, or on
 * Store rows.
 */
package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.ui.AbnormalActivity;
import com.ixroria.client.ui.AlarminformationActivity;
import com.ixroria.client.ui.CartripReport;
import com.ixroria.client.ui.CbgJUserInfo;
import com.ixroria.client.ui.CbgjIndex;
import com.ixroria.client.ui.CbgjAdviceList;
import com.ixroria.client.ui.CbgjCaralarmList;
import com.ixroria.client.ui.CbgjKuangreList;
import com.ixroria.client.ui.Checktrip;
import com.ixroria.client.ui.Checktripspecified;
import com.ixroria.client.ui.Cjbjshengou;
import com.ixroria.client.ui.Drivescore;
import com.ixroria.client.ui.DrivingMarks;
import com.ixroria.client.ui.HistoryTestActivity;
import com.ixroria.client.ui.Monthsecurity;
import com.ixroria.client.ui.Oilcoumpstion;
import com.ixroria.client.ui.Rankactivity;
import com.ixroria.client.util.Constants;
import com.ixroria.widget.RoundProgressBar;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CarDataJobsTest {
	@Before
	public void setUp() {
		// Each test starts from a fresh Store and fresh client state.
		Jobs.reset();
	}

	@After
	public void tearDown() throws Exception {
		Jobs.settle();
	}

	/** Check the car: the ring shows the last check, a new check runs, its faults and an earlier check's open, then the alarms. */
	@Test
	public void checkTheCar() {
		CbgjIndex tab = trialWithBoxOn(R.id.twolayout);
		RoundProgressBar ring = (RoundProgressBar) tab.findViewById(R.id.roundProgressBar);
		// The ring first shows the count from the last stored check of the box.
		Jobs.waitUntil("the last check", () -> "1项".equals(ringText(ring)));
		Jobs.click(tab, R.id.txt_check);
		// Two checks are seeded, so a count of 3 means the new check was stored. The ring and the
		// summary line then show its result.
		Jobs.waitUntil("the new check", () -> checks() == 3 && "2项".equals(ringText(ring))
				&& Jobs.text(tab, R.id.text_one).equals("本次共检查12项"));

		// Tapping the ring opens the faults of the check it shows.
		Jobs.click(tab, R.id.roundProgressBar);
		AbnormalActivity faults = Jobs.follow(tab, AbnormalActivity.class);
		Jobs.waitUntil("the faults found", () -> shows(faults, "点火系统：一缸失火") && shows(faults, "冷却系统：水温低于节温器调节温度"));

		Jobs.click(faults, R.id.txt_history);
		HistoryTestActivity history = Jobs.follow(faults, HistoryTestActivity.class);
		Jobs.waitUntil("the earlier checks", () -> shows(history, "2026-11-20 09:10:00"));
		ListView list = firstList(history);
		// Position 2 picks an earlier check in the history list.
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Robolectric does not hand results between activities, so the history's result is
		// delivered to the faults screen by hand.
		shadowOf(faults).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		// The earlier check's fault replaces the current one on the same screen.
		Jobs.waitUntil("the earlier check's fault", () -> shows(faults, "排放系统：三元催化效率低") && !shows(faults, "点火系统：一缸失火"));

		Jobs.click(tab, R.id.rl_alarm);
		AlarminformationActivity alarms = Jobs.follow(tab, AlarminformationActivity.class);
		Jobs.waitUntil("the alarms", () -> shows(alarms, "2026-12-12 08:21:00") && shows(alarms, "超速报警"));
	}

	/** A check the server is slow to answer shows the new count once the ring's animation ends. */
	@Test
	public void slowCheckShowsTheNewCount() {
		CbgjIndex tab = trialWithBoxOn(R.id.twolayout);
		RoundProgressBar ring = (RoundProgressBar) tab.findViewById(R.id.roundProgressBar);
		Jobs.waitUntil("the last check", () -> "1项".equals(ringText(ring)));
		// While the lock is held the stub cannot answer, so the ring's animation runs with the
		// answer still pending.
		synchronized (Store.get()) {
			Jobs.click(tab, R.id.txt_check);
			Jobs.runFor(2500);
		}
		// The count shown after the animation must come from the late answer.
		Jobs.waitUntil("the new check's count", () -> checks() == 3 && "2项".equals(ringText(ring)));
	}

	/** A check whose request fails says so, and shows no count as its result. */
	@Test
	public void checkThatFailsSaysSo() {
		CbgjIndex tab = trialWithBoxOn(R.id.twolayout);
		RoundProgressBar ring = (RoundProgressBar) tab.findViewById(R.id.roundProgressBar);
		Jobs.waitUntil("the last check", () -> "1项".equals(ringText(ring)));
		Constants.server = Jobs.NO_SERVER;
		Jobs.click(tab, R.id.txt_check);
		Jobs.waitUntil("the toast", () -> "获取数据失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// A failed check leaves the failure text in the ring rather than a count.
		assertEquals("失败", ringText(ring));
	}

	/** Faults that fail to load say so, and do not claim the check found none. */
	@Test
	public void faultsThatFailToLoadSaySo() {
		Constants.server = Jobs.NO_SERVER;
		// The faults screen takes the check id as "h_id".
		AbnormalActivity faults = Jobs.start(AbnormalActivity.class, new Intent().putExtra("h_id", "1"));
		Jobs.waitUntil("the toast", () -> "获取数据失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// The empty-result note stays hidden, because a failed load is not an empty one.
		assertEquals(View.GONE, faults.findViewById(R.id.norecord).getVisibility());
	}

	/** Live status: the box's readings and the car's last position as a marker on the map. */
	@Test
	public void liveStatusAndPosition() {
		CbgjIndex tab = trialWithBoxOn(R.id.threelayout);
		Jobs.waitUntil("the live readings", () -> Jobs.text(tab, R.id.mph).equals("62km/h"));
		assertEquals("2100r/min", Jobs.text(tab, R.id.rotation_rate));
		assertEquals("88摄氏度", Jobs.text(tab, R.id.temperature));
		// The map's cover view is gone once the live data has loaded.
		assertEquals(View.GONE, tab.findViewById(R.id.covermap).getVisibility());
		List<OverlayOptions> shown = ((MapView) tab.findViewById(R.id.mymap)).getMap().getOverlays();
		// The first overlay is the marker at the car's last position.
		LatLng at = ((MarkerOptions) shown.get(0)).getPosition();
		assertEquals(39.8882, at.latitude, 1e-6);
		assertEquals(116.8154, at.longitude, 1e-6);
	}

	/** Trips: a week's trips, one trip's figures and route, then its report. */
	@Test
	public void trips() {
		CbgjIndex tab = trialWithBoxOn(R.id.threelayout);
		Jobs.waitUntil("the live readings", () -> Jobs.text(tab, R.id.mph).equals("62km/h"));
		Jobs.click(tab, R.id.layoutchecktrip);
		Checktrip list = Jobs.follow(tab, Checktrip.class);
		// pickDate takes calendar months from 1 and converts them for the picker.
		pickDate(list, R.id.begindate, 2026, 12, 7);
		pickDate(list, R.id.enddate, 2026, 12, 13);
		Jobs.click(list, R.id.gotocheck);
		Jobs.waitUntil("the week's trips", () -> shows(list, "2026-12-13 20:00") && shows(list, "45.5km"));
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The fourth row is the trip whose figures are checked on the next screen.
		rows.performItemClick(rows.getChildAt(3), 3, 3);

		Checktripspecified trip = Jobs.follow(list, Checktripspecified.class);
		Jobs.waitUntil("the trip", () -> Jobs.text(trip, R.id.thismileage).equals("45.5km"));
		assertEquals("310.9km", Jobs.text(trip, R.id.mileage));
		assertEquals("7.9L", Jobs.text(trip, R.id.average_oil));
		List<OverlayOptions> shown = ((MapView) trip.findViewById(R.id.mymap1)).getMap().getOverlays();
		// The third overlay is the trip's route, drawn through five points.
		assertEquals(5, ((PolylineOptions) shown.get(2)).getPoints().size());

		Jobs.click(trip, R.id.gotocheckcartripreport);
		CartripReport report = Jobs.follow(trip, CartripReport.class);
		Jobs.waitUntil("the report", () -> shows(report, "点火系统：一缸失火"));
		GridView grid = (GridView) report.findViewById(R.id.mygridview);
		// cell joins a grid cell's texts as "count title".
		assertEquals("1 超速", cell(grid, 3));
		assertEquals("1 ABS工作", cell(grid, 7));
		assertEquals("0 急加速", cell(grid, 0));
	}

	/** Fuel: the averages, then the fuel of a chosen week. */
	@Test
	public void fuelUse() {
		CbgjIndex tab = trialWithBoxOn(R.id.threelayout);
		Jobs.waitUntil("the live readings", () -> Jobs.text(tab, R.id.mph).equals("62km/h"));
		Jobs.click(tab, R.id.layoutcheckoilcoumpstion);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(Oilcoumpstion.class.getName(), next.getComponent().getClassName());
		// Building the controller here lets the test destroy the screen at the end.
		ActivityController<Oilcoumpstion> screen = Robolectric.buildActivity(Oilcoumpstion.class, next).setup();
		Oilcoumpstion fuel = screen.get();
		Jobs.waitUntil("the average", () -> Jobs.text(fuel, R.id.averageoilcoumpstion).equals("8.4L"));
		pickDate(fuel, R.id.begindate, 2026, 12, 7);
		pickDate(fuel, R.id.enddate, 2026, 12, 13);
		Jobs.click(fuel, R.id.gotocount);
		Jobs.waitUntil("the week's fuel", () -> Jobs.text(fuel, R.id.oil).equals("23.5L"));
		assertEquals("8.4L/100KM", Jobs.text(fuel, R.id.result));
		screen.pause().stop().destroy(); // leaving the screen ends its chart's refresh thread
	}

	/** Driving score: the points and events, the steward's earnings from the allowance, the marks of a month, the times of one kind of event; the ranking. */
	@Test
	public void drivingScore() throws Exception {
		CbgjIndex tab = trialWithBoxOn(R.id.fourlayout);
		Jobs.waitUntil("the score", () -> Jobs.text(tab, R.id.integral).equals("406"));
		// The earnings page is read straight from the steward site with the current session id.
		String earnings = Jobs.read(Constants.guangjiaurl + "/mobile/index.php?m=default&c=myprofix&a=profix_index&sid=" + Constants.sid);
		// The allowance shown on the tab must match the box's earnings line on that page.
		assertTrue(earnings, earnings.contains("盒子CB20150001：" + Jobs.text(tab, R.id.allowance) + ".00元"));
		GridView grid = (GridView) tab.findViewById(R.id.drivingGridview);
		assertEquals("急加速", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("3", ((TextView) grid.getChildAt(0).findViewById(R.id.times)).getText().toString());

		Jobs.click(tab, R.id.layouttotalscore);
		DrivingMarks marks = Jobs.follow(tab, DrivingMarks.class);
		// The months list shows a month's label and its total before any group is opened.
		Jobs.waitUntil("the months", () -> shows(marks, "11月") && shows(marks, "153"));
		((ExpandableListView) marks.findViewById(R.id.drivingmarkslistview)).expandGroup(1);
		Jobs.waitUntil("November's marks", () -> shows(marks, "+125") && shows(marks, "+24") && shows(marks, "急加速*1"));

		// Clicking the first event kind in the grid opens that kind's monthly counts.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Monthsecurity events = Jobs.follow(tab, Monthsecurity.class);
		Jobs.waitUntil("the months' counts", () -> shows(events, "2次") && shows(events, "1次"));
		ExpandableListView months = (ExpandableListView) events.findViewById(R.id.drivingmarkslistview);
		synchronized (Store.get()) {
			// while the server is busy, the opened month is drawn twice: its times are still fetched once
			months.expandGroup(0);
			redraw(months);
			((BaseExpandableListAdapter) months.getExpandableListAdapter()).notifyDataSetChanged();
			redraw(months);
		}
		Jobs.waitUntil("December's times", () -> shows(events, "2026-12-07 18:25") && shows(events, "2026-12-07 18:31"));
		// Two children in the opened month means the times were fetched once and not appended
		// twice.
		assertEquals(2, months.getExpandableListAdapter().getChildrenCount(0));

		// The ranking is reached from the separate score screen.
		Drivescore score = Jobs.start(Drivescore.class);
		Jobs.click(score, R.id.layoutrank);
		Rankactivity rank = Jobs.follow(score, Rankactivity.class);
		assertTrue(shows(rank, "驾驶评分100分"));
	}

	/** A master's pages of his client: the client's checks, alarms, and the messages, where he writes one. */
	@Test
	public void mastersClientPages() {
		trialWithBox();
		// The master logs in; the seeded steward row names uid "2" as the client's master.
		Jobs.login("laowang", "654321");
		Intent intent = new Intent();
		intent.putExtra("uid", "1");
		CbgJUserInfo client = Jobs.start(CbgJUserInfo.class, intent);
		Jobs.waitUntil("the client", () -> Jobs.text(client, R.id.cityname).equals("北京") && Jobs.text(client, R.id.name).length() > 0);

		// A copy of check 2 without its id gets eleven more copies of its first fault before it is
		// inserted as a new check.
		JsonObject check = Store.get().find("car_checks", "id", "2").deepCopy();
		check.remove("id");
		for (int i = 0; i < 11; i++) {
			check.getAsJsonArray("faults").add(check.getAsJsonArray("faults").get(0));
		}
		Store.get().insert("car_checks", check);
		Jobs.click(client, R.id.jianchalayout);
		CbgjKuangreList checks = Jobs.follow(client, CbgjKuangreList.class);
		ListView faults = (ListView) checks.findViewById(R.id.data_list);
		// The first page holds eleven rows and a footer, so there is more to load.
		Jobs.waitUntil("page 1", () -> faults.getAdapter() != null && faults.getAdapter().getCount() == 11 && faults.getFooterViewsCount() == 1);
		// Scrolling to the end and then going idle asks for the next page.
		checks.onScroll(faults, 0, 11, 11);
		checks.onScrollStateChanged(faults, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitUntil("the client's faults", () -> faults.getAdapter().getCount() == 14 && shows(checks, "点火系统：一缸失火") && shows(checks, "排放系统：三元催化效率低"));

		Jobs.click(client, R.id.guzhanglayout);
		CbgjCaralarmList alarms = Jobs.follow(client, CbgjCaralarmList.class);
		Jobs.waitUntil("the client's alarms", () -> shows(alarms, "超速报警") && shows(alarms, "2026-12-12 08:21:00"));

		Jobs.click(client, R.id.messagelayout);
		CbgjAdviceList talk = Jobs.follow(client, CbgjAdviceList.class);
		Jobs.waitUntil("the messages", () -> ((ListView) talk.findViewById(R.id.list)).getAdapter() != null);
		Jobs.type(talk, R.id.searchTextView, "明天来店里检查一下点火线圈");
		Jobs.click(talk, R.id.searchBtn);
		Jobs.waitUntil("the message sent", () -> Jobs.screenText(talk.findViewById(R.id.list)).contains("明天来店里检查一下点火线圈"));
		// The written message is stored under the client's uid "1".
		assertEquals("1", Store.text(Store.get().table("master_msgs").get(0).getAsJsonObject().get("uid")));
	}

	/** The car screens act on the state the server computes from the stored trial and box. */
	@Test
	public void screensFollowTheStoredTrialAndBox() {
		trialWithBox();
		// An ACC value of 0 on the box makes the server refuse a new check; the check count stays
		// at the two seeded.
		Store.get().find("box_live", "sn", "CB20150001").addProperty("acc", 0);
		CbgjIndex tab = steward(R.id.twolayout);
		RoundProgressBar ring = (RoundProgressBar) tab.findViewById(R.id.roundProgressBar);
		Jobs.waitUntil("the last check", () -> "1项".equals(ringText(ring)));
		Jobs.click(tab, R.id.txt_check);
		assertEquals("请先启动汽车再检测", dialogText());
		assertEquals(2, checks());

		// Unbinding the box turns the check into a binding refusal, and the ring shows 12 items
		// instead of the last check.
		Store.get().find("boxes", "sn", "CB20150001").addProperty("uid", 0);
		CbgjIndex unbound = steward(R.id.twolayout);
		Jobs.waitUntil("the state", () -> "12项".equals(ringText((RoundProgressBar) unbound.findViewById(R.id.roundProgressBar))));
		Jobs.click(unbound, R.id.txt_check);
		assertEquals("请先绑定车帮盒子", dialogText());

		// A trial start forty days back ends the trial even though the box is bound again.
		Store.get().find("stewards", "uid", "1").addProperty("test_s_time", LocalDate.now().minusDays(40).toString());
		Store.get().find("boxes", "sn", "CB20150001").addProperty("uid", 1);
		CbgjIndex over = steward(R.id.fourlayout);
		Jobs.waitUntil("the trial's end", () -> shadowOf(over).peekNextStartedActivity() != null);
		assertEquals(Cjbjshengou.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
		// An expired trial sends the user to the purchase screen with a toast.
		assertEquals("抱歉，你当前的已过体验期了", ShadowToast.getTextOfLatestToast());
		// the box stays bound, but its records are not handed over once the trial is over
		assertEquals("0", Jobs.text(over, R.id.integral));
		// After the trial's end the last check and the live readings are no longer shown.
		Jobs.waitUntil("no last check", () -> "12项".equals(ringText((RoundProgressBar) over.findViewById(R.id.roundProgressBar))));
		Jobs.waitUntil("no live readings", () -> Jobs.text(over, R.id.temperature).equals("0摄氏度"));
	}

	/** Ranges over a week are refused by the screen and by the server; only a client's own master reads his pages. */
	@Test
	public void refusals() throws Exception {
		trialWithBox();
		Checktrip list = Jobs.start(Checktrip.class);
		// The screen refuses this range before sending any request.
		pickDate(list, R.id.begindate, 2026, 12, 1);
		pickDate(list, R.id.enddate, 2026, 12, 8);
		Jobs.click(list, R.id.gotocheck);
		assertEquals("不能查询超过一个星期的数据", ShadowToast.getTextOfLatestToast());
		long from = 1764547200L; // 2025-12-01, any day will do
		// The server refuses a range of eight days by itself, answering errCode 1 and putting its
		// message in reqstrinfo.
		assertEquals(1, ApiAccessor.checktrip("1", "2", from + "", from + 8 * 86400 + "").optInt("errCode"));
		assertEquals("不能查询超过一个星期的数据", ApiAccessor.reqstrinfo);

		// Clearing the steward's master leaves the client with no master of his own.
		Store.get().find("stewards", "uid", "1").addProperty("master_uid", "");
		Jobs.login("laowang", "654321");
		// The advice list is refused with null, while the alarm list comes back empty instead.
		assertEquals(null, ApiAccessor.cbgjadvicelist("1", "1"));
		assertEquals("只有车主的专属师傅可以查看", ApiAccessor.reqstrinfo);
		assertEquals(0, ApiAccessor.cbgjcaralarmlist("1", "1").size());
	}

	// ---- helpers ----

	/** A trial user with a bound box on one of the steward's tabs. */
	static CbgjIndex trialWithBoxOn(int tab) {
		// Both steps need the seeded Store, and trialWithBox ends logged in.
		trialWithBox();
		return steward(tab);
	}

	/** Chezhu on the trial with a box, box CB20150001 bound, logged in: the steward area's records, as its binding leaves them. */
	static void trialWithBox() {
		JsonObject steward = new JsonObject();
		steward.addProperty("uid", 1);
		steward.addProperty("trial", 2);
		// Today's date keeps the trial running; a date forty days back ends it.
		steward.addProperty("test_s_time", LocalDate.now().toString());
		steward.addProperty("ended", 0);
		steward.addProperty("master_uid", "2");
		// The steward row is added whole, because no seeded row exists for it.
		Store.get().table("stewards").add(steward);
		Store.get().find("boxes", "sn", "CB20150001").addProperty("uid", 1);
		Store.get().find("users", "uid", "1").addProperty("is_test", 1);
		Store.get().find("users", "uid", "1").addProperty("is_bang", 1);
		Jobs.login("chezhu", "123456");
	}

	/** The steward opened on the car condition tab (as after binding a box), then the tab's title tapped. */
	static CbgjIndex steward(int tab) {
		Intent intent = new Intent();
		// Type 2 opens the steward as after binding a box.
		intent.putExtra("type", 2);
		CbgjIndex index = Jobs.start(CbgjIndex.class, intent);
		// Tapping the tab's title switches CbgjIndex to that tab.
		Jobs.click(index, tab);
		return index;
	}

	static void pickDate(Activity screen, int id, int year, int month, int day) {
		Jobs.click(screen, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so calendar month 12 becomes 11.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the screen's date handler before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A grid cell's texts as shown, "count title". */
	static String cell(GridView grid, int position) {
		// Trimming and turning line breaks into spaces yield "count title", such as "1 超速".
		return Jobs.screenText(grid.getChildAt(position)).trim().replace('\n', ' ');
	}

	/** The checks box CB20150001 has run. */
	static int checks() {
		// Counts every stored check of the box, seeded or new.
		return Store.get().where("car_checks", c -> Store.text(c.get("sn")).equals("CB20150001")).size();
	}

	/** The text the ring draws in its middle. */
	static String ringText(RoundProgressBar ring) {
		// The ring keeps its middle text in a private field, read here by reflection.
		return ReflectionHelpers.getField(ring, "text");
	}

	static String dialogText() {
		// Reads the message view of the latest dialog shown, whatever its kind.
		return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.txt_msg)).getText().toString();
	}

	static void redraw(View view) {
		// Measures and lays the view out again at its current size and place. The list then
		// rebuilds its rows as on a fresh draw.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	static boolean shows(Activity screen, String text) {
		// Searches the whole view tree of the screen, so the text can sit in any view.
		return Jobs.screenText(screen.getWindow().getDecorView()).contains(text);
	}

	static ListView firstList(Activity screen) {
		return find(screen.getWindow().getDecorView(), ListView.class);
	}

	static <T> T find(View view, Class<T> type) {
		// A depth-first walk that returns the first view of the type, the root included, and null
		// when none is found.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
