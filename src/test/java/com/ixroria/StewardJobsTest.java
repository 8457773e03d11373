/*
 * Robolectric tests drive the app's steward screens, with Store's tables as the data those screens
 * load and ApiAccessor as the client: the membership gate, trials, binding a car box, the service
 * tab, an exclusive master and talking to him, notices, editing my car, and the server's refusals.
 * Each test logs in through Jobs, starts or follows screens, acts on their views, and waits on a
 * condition for work the screens finish off the main thread. Store rows and static Constants
 * fields are shared state the tests change before or between steps, and setUp and tearDown bracket
 * every test with Jobs.reset and Jobs.settle. The private helpers at the end wrap repeated
 * gestures: reaching a started screen, waiting for a text or toast, tapping a list row, pulling to
 * refresh and picking from the top-right menu.
 */
package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixroria.client.Login;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.pulltorefresh.PullToRefreshListView;
import com.ixroria.client.ui.BindCjBoxFristActivity;
import com.ixroria.client.ui.BindCjBoxSecondActivity;
import com.ixroria.client.ui.BindCjBoxThirdActivity;
import com.ixroria.client.ui.CarEdit_Info;
import com.ixroria.client.ui.CbgjIndex;
import com.ixroria.client.ui.CheyHomeShow;
import com.ixroria.client.ui.Cjbjshengou;
import com.ixroria.client.ui.EditorRemindActivity;
import com.ixroria.client.ui.ExperienceStewardActivity;
import com.ixroria.client.ui.GaoShouShow;
import com.ixroria.client.ui.InvitationshifuActivity;
import com.ixroria.client.ui.MainBodyActivity;
import com.ixroria.client.ui.MasterRemindActivity;
import com.ixroria.client.ui.MyCarInfo;
import com.ixroria.client.ui.OptionselectList;
import com.ixroria.client.ui.ReBingBoxActivity;
import com.ixroria.client.ui.SelectBrandActivity;
import com.ixroria.client.ui.SelectCarActivity;
import com.ixroria.client.ui.SelectWorkerActivity;
import com.ixroria.client.ui.SystemRemindActivity;
import com.ixroria.client.ui.UserMore;
import com.ixroria.client.ui.WebViews;
import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.util.Constants;
import com.ixroria.widget.HorizontalListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Runs under RobolectricTestRunner, so activities, views, loopers and their shadows work inside
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StewardJobsTest {
	@Before
	public void setUp() {
		// JUnit calls this before every test, so each test's edits to Store rows and Constants
		// fields come after Jobs.reset().
		Jobs.reset();
	}

	@After
	public void tearDown() throws Exception {
		// JUnit calls @After methods even when a test fails, so settling happens either way; an
		// exception thrown here fails the test.
		Jobs.settle();
	}

	/** From the home's steward tab: no stored user logs in first; an unpaid user without a trial is sent to the shop; a paid one enters. */
	@Test
	public void enterTheStewardThroughItsGate() {
		// Starts from the real launcher path before any Jobs.login, so the gate below is reached
		// with no stored user.
		WendaHome home = StartJobTest.launch();
		Jobs.click(home, R.id.guanjialayout);
		CbgjIndex index = Jobs.follow(home, CbgjIndex.class);
		// receiveResult below looks this request up by the same intent, so the login's answer
		// arrives under request code 21.
		ShadowActivity.IntentForResult login = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(21, login.requestCode);
		// Logs in before answering RESULT_OK, so the gate finds a stored user, one that is unpaid
		// and has no trial, and sends it on to the shop.
		Jobs.login("chezhu", "123456");
		shadowOf(index).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		next(index, Cjbjshengou.class);
		// The gate finishes itself once it has sent the user to the shop.
		assertTrue(index.isFinishing());

		// Changing Store alone is not enough: the next line logs in again so the client's user
		// carries the paid service_type, as trialAndEditionEndByTheServersDates checks through
		// ApiAccessor.user_req.
		user("1").addProperty("service_type", 1);
		Jobs.login("chezhu", "123456");
		CbgjIndex paid = Jobs.start(CbgjIndex.class);
		// Waits until the edition's text appears anywhere in the gate's window.
		waitFor(paid, "车帮管家黄金版会员");
		assertFalse(paid.isFinishing());
	}

	/** The steward opened without a login asks for one; its tabs tapped meanwhile do nothing. */
	@Test
	public void tabsTappedBeforeLoggingIn() {
		CbgjIndex index = Jobs.start(CbgjIndex.class);
		// With no login, the gate's first start for a result is the Login screen.
		assertEquals(Login.class.getName(), shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// All four tabs are tapped while the login is still pending; the gate must neither leave
		// nor finish.
		Jobs.click(index, R.id.onelayout);
		Jobs.click(index, R.id.twolayout);
		Jobs.click(index, R.id.threelayout);
		Jobs.click(index, R.id.fourlayout);
		assertFalse(index.isFinishing());
	}

	/** From the shop's menu to a trial without a box; the service tab shows the trial's dates. */
	@Test
	public void startATrialWithoutABox() {
		Jobs.login("chezhu", "123456");
		ExperienceStewardActivity trial = fromShopMenu();
		// The offer has loaded once txt_box becomes visible.
		Jobs.waitUntil("the trial offer", () -> trial.findViewById(R.id.txt_box).getVisibility() == View.VISIBLE);
		Jobs.click(trial, R.id.txt_no_box);
		CbgjIndex index = Jobs.follow(trial, CbgjIndex.class);
		LocalDate today = LocalDate.now();
		// The span counts both ends: a trial starting on the 1st shows the 1st through the 30th,
		// 30 days, with LocalDate's ISO text on each side of the separator.
		Jobs.waitUntil("the trial's dates", () -> Jobs.text(index, R.id.txt_date).equals(today + "至" + today.plusDays(29)));
		assertFalse(index.isFinishing());
	}

	/** A trial with a box: SN and chip, brand and model, done; the steward opens on the car tab and my page shows the car; then the trial is ended. */
	@Test
	public void bindTheCarBoxAndEndTheTrial() {
		Jobs.login("xiaoli", "111111");
		ExperienceStewardActivity trial = Jobs.start(ExperienceStewardActivity.class);
		Jobs.waitUntil("the box offer", () -> trial.findViewById(R.id.txt_box).getVisibility() == View.VISIBLE);
		Jobs.click(trial, R.id.txt_box);
		BindCjBoxFristActivity first = Jobs.follow(trial, BindCjBoxFristActivity.class);
		// The SN typed here is the one the rebind screen must show at the end of this test.
		Jobs.type(first, R.id.edit_sn, "CB20150002");
		Jobs.type(first, R.id.edit_chip, "8A3F21C1");
		Jobs.click(first, R.id.txt_next);
		BindCjBoxSecondActivity second = next(first, BindCjBoxSecondActivity.class);

		Jobs.click(second, R.id.ll_brand);
		SelectBrandActivity brands = Jobs.follow(second, SelectBrandActivity.class);
		ListView letters = brands.findViewById(R.id.listview4brandselect);
		Jobs.waitUntil("the brands", () -> letters.getAdapter() != null);
		// Row 3 of the letter list holds a grid of brands; its first item is the expected brand,
		// and clicking it through the grid sets the pick before the result goes back under request
		// code 2.
		GridView d = letters.getAdapter().getView(3, null, letters).findViewById(R.id.gridviewshowbrand);
		assertEquals("大众", d.getAdapter().getItem(0));
		d.performItemClick(null, 0, 0);
		Jobs.giveResult(second, 2, brands);
		assertEquals("大众", Jobs.text(second, R.id.txt_brand));

		Jobs.click(second, R.id.ll_chexing);
		SelectCarActivity models = Jobs.follow(second, SelectCarActivity.class);
		ListView cars = models.findViewById(R.id.listview);
		// The chosen brand must offer exactly two models; the first is picked.
		Jobs.waitUntil("the models", () -> cars.getAdapter() != null && cars.getAdapter().getCount() == 2);
		clickRow(cars, 0);
		Jobs.giveResult(second, 2, models);
		assertEquals("速腾", Jobs.text(second, R.id.txt_chexing));
		Jobs.click(second, R.id.txt_next);
		// The bind's end is observed through the static Constants.testaccount turning "2", not
		// through a view.
		Jobs.waitUntil("the bound box", () -> Constants.testaccount.equals("2"));
		BindCjBoxThirdActivity third = Jobs.follow(second, BindCjBoxThirdActivity.class);
		Jobs.click(third, R.id.txt_next);
		CbgjIndex index = Jobs.follow(third, CbgjIndex.class);
		// The car tab's title colour is how the test tells that the steward opened on that tab.
		assertEquals(0xff0085c9, ((TextView) index.findViewById(R.id.twotitle)).getCurrentTextColor());
		// My page, started on its own, must show brand and model joined after the prefix.
		CheyHomeShow me = Jobs.start(CheyHomeShow.class);
		Jobs.waitUntil("my car", () -> Jobs.text(me, R.id.carclass).equals("车型: 大众 速腾"));

		// Entry 4 of the gate's menu opens the rebind screen.
		menu(index, 4);
		ReBingBoxActivity box = Jobs.follow(index, ReBingBoxActivity.class);
		Jobs.waitUntil("the bound box's SN", () -> Jobs.text(box, R.id.edit_sn).equals("CB20150002"));
		Jobs.click(box, R.id.txt_rebing);
		// Confirms the dialog that ending the trial opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_determine).performClick();
		next(box, Cjbjshengou.class);
		// The -1 default tells an absent key from a stored 0, so this proves the trial's type was
		// written as 0.
		assertEquals(0, box.getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, 0).getInt("type", -1));
	}

	/** The service tab shows the edition, the message badge and the cards; a card opens its page. */
	@Test
	public void theServiceTab() {
		// service_type 3 selects the other edition, whose text is awaited below.
		user("1").addProperty("service_type", 3);
		Jobs.login("chezhu", "123456");
		CbgjIndex index = Jobs.start(CbgjIndex.class);
		waitFor(index, "车帮管家白银版会员");
		// The badge shows 2 messages and the status its normal text.
		assertEquals("2", Jobs.text(index, R.id.txt_xt_num));
		assertEquals("正常", Jobs.text(index, R.id.txt_statue));
		HorizontalListView cards = index.findViewById(R.id.horizontallistView);
		// Waits on laid-out children, not the adapter count, because the next lines read and click
		// child views.
		Jobs.waitUntil("the cards", () -> cards.getChildCount() == 4);
		assertTrue(Jobs.screenText(cards.getChildAt(1)).contains("x2"));
		// Clicking card 1 with its own view, position and id must start WebViews with a urls extra
		// holding the duty-card path.
		cards.performItemClick(cards.getChildAt(1), 1, 1);
		Intent page = shadowOf(index).getNextStartedActivity();
		assertEquals(WebViews.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("urls").contains("/dutycards/index/sid/"));
	}

	/** Choose a master from the list, invite him; the service tab then shows him. */
	@Test
	public void chooseAnExclusiveMaster() {
		Jobs.login("chezhu", "123456");
		// Set before the gate is built, so the gate loads with this testaccount value.
		Constants.testaccount = "1";
		// Built through an ActivityController kept in tab, so the same gate can be paused and
		// resumed after the invitation; the test waits for the master after that cycle.
		ActivityController<CbgjIndex> tab = Robolectric.buildActivity(CbgjIndex.class,
				new Intent().setClassName("com.ixroria", CbgjIndex.class.getName())).setup();
		CbgjIndex index = tab.get();
		Jobs.waitUntil("the master choice", () -> index.findViewById(R.id.ll_select_master).getVisibility() == View.VISIBLE);
		Jobs.click(index, R.id.txt_select_teachar);
		SelectWorkerActivity workers = Jobs.follow(index, SelectWorkerActivity.class);
		// Rows live in the ListView inside the PullToRefreshListView.
		ListView list = ((PullToRefreshListView) workers.findViewById(R.id.lv_select_coupons)).getRefreshableView();
		Jobs.waitUntil("the masters", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first master row must open GaoShouShow for uid "2".
		clickRow(list, 0);
		Intent master = shadowOf(workers).getNextStartedActivity();
		assertEquals(GaoShouShow.class.getName(), master.getComponent().getClassName());
		assertEquals("2", master.getStringExtra("uid"));

		// Started directly with the name and uid extras rather than through GaoShouShow.
		InvitationshifuActivity invite = Jobs.start(InvitationshifuActivity.class,
				new Intent().putExtra("name", "王师傅").putExtra("uid", "2"));
		Jobs.type(invite, R.id.edit_content, "师傅您好，我的车是速腾");
		Jobs.click(invite, R.id.txt_determine);
		// The invite screen finishing is the sign the invitation was sent.
		Jobs.waitUntil("the invitation sent", invite::isFinishing);
		assertEquals("已选择王师傅为您的专属师傅", ShadowToast.getTextOfLatestToast());
		tab.pause().resume();
		Jobs.waitUntil("the master shown", () -> index.findViewById(R.id.ll_shifu).getVisibility() == View.VISIBLE);
		assertEquals("王师傅", Jobs.text(index, R.id.username));
	}

	/** Talk to the master: the invitation shows, a sent message is added. */
	@Test
	public void talkToTheMaster() throws Exception {
		Jobs.login("chezhu", "123456");
		// Chooses master "2" straight through ApiAccessor with an invitation message, so the talk
		// begins with that one entry.
		ApiAccessor.selectZsShifu("2", "0", "师傅您好，请多关照");
		MasterRemindActivity talk = Jobs.start(MasterRemindActivity.class);
		ListView list = talk.findViewById(R.id.listview);
		Jobs.waitUntil("the talk", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		EditText edit = talk.findViewById(R.id.edit);
		edit.setText("发动机冷车有异响");
		// IME_ACTION_DONE on the field is what sends the message.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Both conditions are needed: the row appears and the field is cleared.
		Jobs.waitUntil("the message sent", () -> list.getAdapter().getCount() == 2 && edit.getText().length() == 0);
		// Row 1 is the sent message, shown on the right side.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("发动机冷车有异响", ((TextView) row.findViewById(R.id.txt_right_msg)).getText().toString());
	}

	/** The notices: system messages; the editors' reminders load their second page at the list's end and open. */
	@Test
	public void readTheNotices() {
		Jobs.login("chezhu", "123456");
		SystemRemindActivity system = Jobs.start(SystemRemindActivity.class);
		ListView messages = ((PullToRefreshListView) system.findViewById(R.id.lv_system_remine)).getRefreshableView();
		Jobs.waitUntil("the messages", () -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
		assertTrue(Jobs.screenText(messages.getAdapter().getView(0, null, messages)).contains("冬季用车提醒"));

		EditorRemindActivity reminds = Jobs.start(EditorRemindActivity.class);
		ListView list = ((PullToRefreshListView) reminds.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
		// At least 10 rows means page one has loaded.
		Jobs.waitUntil("page one", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
		// Selecting the last row scrolls to the list's end, where the second page is asked for.
		list.setSelection(list.getAdapter().getCount() - 1);
		Jobs.waitUntil("page two", () -> {
			// Each check moves the main looper's clock 20 ms on, so tasks posted with a delay
			// become due and run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			// 12 rows means page two added 2 to the 10 of page one.
			return list.getAdapter().getCount() == 12;
		});
		// The last row's layout opens its reminder in MainBodyActivity.
		View last = list.getAdapter().getView(11, null, list);
		last.findViewById(R.id.layout).performClick();
		MainBodyActivity body = Jobs.follow(reminds, MainBodyActivity.class);
		Jobs.waitUntil("the reminder", () -> Jobs.text(body, R.id.txt_title).equals("车内除雾"));
	}

	/** System messages: a refresh pulled while the next page loads shows page one alone; one that fails stops spinning. */
	@Test
	public void systemMessagesRefreshedWhileAPageLoadsOrWithoutNetwork() throws Exception {
		// Ten more messages, ids 3 through 12, fill a whole first page.
		for (int id = 3; id <= 12; id++) {
			Store.get().insert("steward_sysmsgs", JsonParser.parseString("{id: " + id + ", uid: 0, title: '通知" + id + "', content: '', dateline: '2026-12-01 09:00:00', read_by: []}").getAsJsonObject());
		}
		Jobs.login("chezhu", "123456");
		SystemRemindActivity system = Jobs.start(SystemRemindActivity.class);
		PullToRefreshListView pull = system.findViewById(R.id.lv_system_remine);
		ListView messages = pull.getRefreshableView();
		// Page one holds 10; with the 2 messages readTheNotices counts, 12 exist, so a second page
		// would add 2.
		Jobs.waitUntil("page one", () -> messages.getAdapter() != null && messages.getAdapter().getCount() == 10);
		// While this thread holds Store's lock, any work that synchronizes on Store waits, so the
		// page load and the refresh are both started before either can go on.
		synchronized (Store.get()) {
			system.onLastItemVisible();
			pullDown(pull);
		}
		// After settling, 10 rows means the refresh left page one alone and the second page was
		// not appended.
		Jobs.settle();
		assertEquals(10, messages.getAdapter().getCount());
		// The title for id 12, the highest inserted, tops the list, as page one does.
		assertEquals("通知12", ((TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.txt_title)).getText().toString());

		// Points the client at no server, so the next refresh fails.
		Constants.server = Jobs.NO_SERVER;
		pullDown(pull);
		Jobs.settle();
		// The header is back to its pull label, so the failed refresh stopped spinning.
		assertEquals(system.getString(R.string.pull_to_refresh_pull_label), Jobs.text(system, R.id.pull_to_refresh_text));
	}

	/** An invitation sent and a box refused leave no thread of theirs waiting. */
	@Test
	public void sendsLeaveNoThreadWaiting() {
		Jobs.login("chezhu", "123456");
		InvitationshifuActivity invite = Jobs.start(InvitationshifuActivity.class,
				new Intent().putExtra("name", "王师傅").putExtra("uid", "2"));
		Jobs.type(invite, R.id.edit_content, "师傅您好，我的车是速腾");
		Jobs.click(invite, R.id.txt_determine);
		// The "test2" type extra and an SN that Store does not hold make this send a refused one.
		BindCjBoxFristActivity first = Jobs.start(BindCjBoxFristActivity.class, new Intent().putExtra("type", "test2"));
		Jobs.type(first, R.id.edit_sn, "CB99999999");
		Jobs.type(first, R.id.edit_chip, "00000000");
		Jobs.click(first, R.id.txt_next);
		// Scans every live thread's stack for a frame of either activity; startsWith also matches
		// their inner and anonymous classes, whose names add a $ suffix.
		Jobs.waitUntil("the sending threads' end", () -> Thread.getAllStackTraces().values().stream().noneMatch(frames -> Arrays.stream(frames)
				.anyMatch(f -> f.getClassName().startsWith(InvitationshifuActivity.class.getName()) || f.getClassName().startsWith(BindCjBoxFristActivity.class.getName()))));
		// The invitation still finishes its screen.
		assertTrue(invite.isFinishing());
	}

	/** My car from the me tab: the stored car shows; a new plate and a brand from the brand picker are stored and show again. */
	@Test
	public void editMyCar() {
		Jobs.login("chezhu", "123456");
		UserMore more = Jobs.start(UserMore.class);
		Jobs.click(more, R.id.carinfoline);
		MyCarInfo car = Jobs.follow(more, MyCarInfo.class);
		// The stored plate shows once the car has loaded.
		Jobs.waitUntil("the car", () -> Jobs.text(car, R.id.plateno).equals("京A12345"));
		assertEquals("大众 速腾", Jobs.text(car, R.id.cartype));
		Jobs.click(car, R.id.platenoline);
		CarEdit_Info edit = Jobs.follow(car, CarEdit_Info.class);
		Jobs.type(edit, R.id.content, "沪B54321");
		Jobs.click(edit, R.id.save);
		Jobs.waitUntil("the plate saved", edit::isFinishing);
		// The plate editor's result goes back under request code 100.
		Jobs.giveResult(car, 100, edit);
		assertEquals("沪B54321", Jobs.text(car, R.id.plateno));

		Jobs.click(car, R.id.cartypeline);
		OptionselectList picker = Jobs.follow(car, OptionselectList.class);
		GridView grid = picker.findViewById(R.id.che_gridView);
		Jobs.waitUntil("the brands", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Picks the first brand; the comment button confirms, and the result goes back under
		// request code 200.
		clickRow(grid, 0);
		Jobs.click(picker, R.id.comment);
		Jobs.giveResult(car, 200, picker);
		Jobs.waitUntil("the brand saved", () -> Jobs.text(car, R.id.cartype).equals("奥迪"));

		// A fresh screen shows both edits, so they were stored and not only shown.
		MyCarInfo again = Jobs.start(MyCarInfo.class);
		Jobs.waitUntil("the stored car", () -> Jobs.text(again, R.id.cartype).equals("奥迪") && Jobs.text(again, R.id.plateno).equals("沪B54321"));
	}

	/** My car shows each of its pictures with its number beside it; tapping the number does nothing. */
	@Test
	public void tapThePictureNumberOfMyCar() {
		// One picture row with id 7 for uid 1 and an empty img.
		Store.get().insert("car_pics", JsonParser.parseString("{id: 7, uid: 1, img: ''}").getAsJsonObject());
		Jobs.login("chezhu", "123456");
		MyCarInfo car = Jobs.start(MyCarInfo.class);
		ViewGroup pictures = car.findViewById(R.id.carpiclay);
		// The picture row's layout has two children once loaded.
		Jobs.waitUntil("the picture", () -> pictures.getChildCount() == 2);
		// The first child's second view is the number, the inserted id 7.
		TextView number = (TextView) ((ViewGroup) pictures.getChildAt(0)).getChildAt(1);
		assertEquals("7", number.getText().toString());
		number.performClick();
		// Runs anything the click posted before checking that the screen stays.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(car.isFinishing());
	}

	/** The gate rests on the server's dates: a trial past its last day and an edition past its close date; the shop never makes a user paid. */
	@Test
	public void trialAndEditionEndByTheServersDates() throws Exception {
		Jobs.login("chezhu", "123456");
		Constants.testaccount = "1";
		CbgjIndex running = Jobs.start(CbgjIndex.class);
		// A running trial's dates start today.
		Jobs.waitUntil("the trial", () -> Jobs.text(running, R.id.txt_date).startsWith(LocalDate.now().toString()));
		// Moving the start 10 days back must leave 20 days, matching the 30-day span
		// startATrialWithoutABox checks.
		Store.get().find("stewards", "uid", "1").addProperty("test_s_time", LocalDate.now().minusDays(10).toString());
		assertEquals("可体验20天", ApiAccessor.isBox("2").optString("info"));
		// 30 days back the trial is over, so a new gate sends the user to the shop.
		Store.get().find("stewards", "uid", "1").addProperty("test_s_time", LocalDate.now().minusDays(30).toString());
		CbgjIndex over = Jobs.start(CbgjIndex.class);
		next(over, Cjbjshengou.class);
		assertTrue(over.isFinishing());
		ExperienceStewardActivity trial = Jobs.start(ExperienceStewardActivity.class);
		// With no trial left, the buy option shows and the box offer is hidden.
		Jobs.waitUntil("no trial left", () -> trial.findViewById(R.id.txt_buy).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, trial.findViewById(R.id.txt_box).getVisibility());

		// The pay page is read directly; passing page as the assertion message prints it on
		// failure.
		String page = Jobs.read(Constants.guangjiaurl + "/mobile/index.php?m=default&c=goods&a=pay&edition=1&sid=" + Constants.sid);
		assertTrue(page, page.contains("未付款"));
		Constants.testaccount = "0";
		Jobs.login("chezhu", "123456");
		// Logging in again after reading the pay page still gives service_type 0.
		assertEquals(0, ApiAccessor.user_req.service_type);

		user("1").addProperty("service_type", 1);
		JsonObject edition = Store.get().find("stewards", "uid", "1");
		// A close date of yesterday makes the edition show as expired, in opaque red (ARGB
		// 0xFFFF0000).
		edition.addProperty("close_time", LocalDate.now().minusDays(1).toString());
		Jobs.login("chezhu", "123456");
		CbgjIndex paid = Jobs.start(CbgjIndex.class);
		Jobs.waitUntil("expired", () -> Jobs.text(paid, R.id.txt_statue).equals("已过期"));
		assertEquals(0xFFFF0000, ((TextView) paid.findViewById(R.id.txt_statue)).getCurrentTextColor());
	}

	/** Refusals show the server's message: an unknown box, inviting a non-master, talking with no master, a malformed plate. */
	@Test
	public void refusalsShowTheServersMessage() {
		Jobs.login("chezhu", "123456");
		BindCjBoxFristActivity first = Jobs.start(BindCjBoxFristActivity.class, new Intent().putExtra("type", "test2"));
		Jobs.type(first, R.id.edit_sn, "CB99999999");
		Jobs.type(first, R.id.edit_chip, "00000000");
		Jobs.click(first, R.id.txt_next);
		toast("设备SN号不存在，请核对盒子背面的SN号");
		// The refused SN starts no next screen.
		assertEquals(null, shadowOf(first).peekNextStartedActivity());

		InvitationshifuActivity invite = Jobs.start(InvitationshifuActivity.class,
				new Intent().putExtra("name", "xiaoli").putExtra("uid", "3"));
		Jobs.type(invite, R.id.edit_content, "请做我的专属师傅吧");
		Jobs.click(invite, R.id.txt_determine);
		toast("只能邀请认证师傅做专属师傅");

		// No master was chosen in this test, so sending is refused.
		MasterRemindActivity talk = Jobs.start(MasterRemindActivity.class);
		EditText edit = talk.findViewById(R.id.edit);
		edit.setText("你好");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		toast("您还没有专属师傅，请先选择专属师傅");

		// Opens the plate editor with an empty current plate.
		CarEdit_Info plate = Jobs.start(CarEdit_Info.class, new Intent().putExtra("type", "plateno").putExtra("content", ""));
		Jobs.type(plate, R.id.content, "12345");
		Jobs.click(plate, R.id.save);
		// This refusal is an alert dialog's message, not a toast; String.valueOf turns a null
		// message into "null", which never equals the expected text.
		Jobs.waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "车牌号码格式不正确，例如：京A12345".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The editor stays open after the refusal.
		assertFalse(plate.isFinishing());
	}

	private static JsonObject user(String uid) {
		// Returns the Store row of users whose uid matches.
		return Store.get().find("users", "uid", uid);
	}

	private static void waitFor(Activity screen, String text) {
		// Searches all text under the window's decor view, so the text may sit in any view.
		Jobs.waitUntil(text, () -> Jobs.screenText(screen.getWindow().getDecorView()).contains(text));
	}

	/** Waits for `from` to start that screen (off the main thread, as the screens do) and opens it. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Peeks, leaving the intent queued for Jobs.follow, and checks its class so an earlier,
		// different start does not end the wait.
		Jobs.waitUntil(screen.getSimpleName(), () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(screen.getName());
		});
		return Jobs.follow(from, screen);
	}

	private static void toast(String text) {
		// Compares only the latest toast, so an earlier one with the same text does not count once
		// another has shown.
		Jobs.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void clickRow(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// The row's view is built from the adapter to pass as the clicked view; idling then runs
		// what the click posted.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the shop from the steward's gate and picks its first menu entry, the trial. */
	private static ExperienceStewardActivity fromShopMenu() {
		// With no paid user and no trial, the gate sends the user straight to the shop, which is
		// followed here.
		CbgjIndex index = Jobs.start(CbgjIndex.class);
		Cjbjshengou shop = Jobs.follow(index, Cjbjshengou.class);
		// Entry 0 of the shop's menu is the trial.
		menu(shop, 0);
		return Jobs.follow(shop, ExperienceStewardActivity.class);
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	private static void pullDown(PullToRefreshListView pull) {
		// Down at y 0, then move and up at y 1000 pixels, far enough past the header to trigger a
		// refresh.
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	/** Opens the top-right menu and taps its entry at that position. */
	private static void menu(Activity screen, int position) {
		Jobs.click(screen, R.id.btn_show_ordered);
		// The menu opens as a PopupWindow, found as the application's latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView entries = popup.getContentView().findViewById(R.id.lsv_content);
		// Each entry reacts on its line_select view, so that view is clicked rather than the row.
		entries.getAdapter().getView(position, null, entries).findViewById(R.id.line_select).performClick();
		// Runs the work the tap posted before the caller follows the next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
