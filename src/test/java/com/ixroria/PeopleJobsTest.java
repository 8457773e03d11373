/*
 * Robolectric tests that drive the app's people screens (the masters list and its filter, profile
 * pages, rankings and the user's own Q&A counters and lists) against the stub server's Store.
 * setUp resets the shared state through Jobs.reset, then seeds extra rows. Each test puts its own
 * rows straight into the Store, opens a session with login, starts or follows screens through
 * Jobs, and reads lists with rows, which renders every adapter row into text. Expected names come
 * from the Store through name, so they match whatever the seed data holds. tearDown settles the
 * app's threads so the next test starts quiet.
 */
package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.ui.BangdsList;
import com.ixroria.client.ui.BangdyList;
import com.ixroria.client.ui.CbgjTiaoKuan;
import com.ixroria.client.ui.CheyHomeShow;
import com.ixroria.client.ui.CityList;
import com.ixroria.client.ui.CollectListActivity;
import com.ixroria.client.ui.CreditList;
import com.ixroria.client.ui.DaXieList;
import com.ixroria.client.ui.FansyList;
import com.ixroria.client.ui.GaoShouShow;
import com.ixroria.client.ui.GuanZhuList;
import com.ixroria.client.ui.HaoWenList;
import com.ixroria.client.ui.HelpsList;
import com.ixroria.client.ui.InvitationshifuActivity;
import com.ixroria.client.ui.JiFenxinxi;
import com.ixroria.client.ui.MoneyList;
import com.ixroria.client.ui.Mywenda;
import com.ixroria.client.ui.OptionselectList;
import com.ixroria.client.ui.SWendaList;
import com.ixroria.client.ui.ShuaiXz;
import com.ixroria.client.ui.SpeedInfo;
import com.ixroria.client.ui.WendaGaoshouList;
import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.ui.ZansList;
import com.ixroria.client.util.Constants;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * The tests use users 1, 2 and 3 from the store's seed data alongside master 901 added in setUp;
 * name and login return or use null rows when a uid is absent.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
	@Before
	public void setUp() {
		// This must run before any seeding, because it resets the Store and would wipe rows added
		// earlier.
		Jobs.reset();
		// Toasts and alerts are kept statically across tests, so without these resets toast() and
		// Jobs.alert could return a message left by an earlier test.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		// the steward part's brands that the filter names
		add("carbrands", "id", "1", "{id: 1, title: '奥迪', letter: 'A', logo: ''}");
		// add inserts only when no row with that key exists, so a brand already in the seed data
		// is not doubled.
		add("carbrands", "id", "4", "{id: 4, title: '大众', letter: 'D', logo: ''}");
		// a second master: gearboxes, Audi, in Beijing
		add("users", "uid", "901", "{uid: 901, username: 'zhangshifu', password: 'x', usertype: 4, sex: '1', cityid: '101', cityname: '北京'}");
		// The masters row joins the users row above by uid 901; the filter test relies on 901
		// leaving the list for the maintenance trade and joining it for the first brand.
		add("masters", "uid", "901", "{uid: 901, workertype: 1, goodfield: '2', brands: '1', grade: 2}");
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, failed or not, so timers and worker threads of this test cannot
		// post to the main looper during the next setUp.
		Jobs.settle();
	}

	/** The masters list, narrowed by the filter screen to the trade, then the brand, then the city picked. */
	@Test
	public void findMastersAndFilterThem() {
		// masters() returns only once master 2 is listed, so the list has loaded before the first
		// check.
		WendaGaoshouList list = masters();
		assertTrue(rows(list, R.id.gaoshou_list).contains(name("901")));
		Jobs.click(list, R.id.comment);
		ShuaiXz filter = Jobs.follow(list, ShuaiXz.class);
		pick(filter, R.id.filterlistview, "保养");
		Jobs.click(filter, R.id.comment);
		// Request code 100 is the one the list is expected to have used; giveResult asserts the
		// filter is finishing, so its confirm button must be clicked first.
		Jobs.giveResult(list, 100, filter);
		// The list reloads on the app's threads, so a plain assert right after giveResult could
		// still see the old rows.
		Jobs.waitUntil("the masters of maintenance", () -> rows(list, R.id.gaoshou_list).contains(name("2")));
		assertFalse(rows(list, R.id.gaoshou_list).contains(name("901")));

		Jobs.click(list, R.id.comment);
		filter = Jobs.follow(list, ShuaiXz.class);
		Jobs.click(filter, R.id.pingpaitypeline);
		OptionselectList brands = Jobs.follow(filter, OptionselectList.class);
		// The letter strip holds 26 children once built; waiting for all of them ensures the first
		// letter exists before its first child is tapped on the next line.
		Jobs.waitUntil("the letters", () -> ((LinearLayout) brands.findViewById(R.id.sortliner)).getChildCount() == 26);
		((LinearLayout) ((LinearLayout) brands.findViewById(R.id.sortliner)).getChildAt(0)).getChildAt(0).performClick();
		pick(brands, R.id.che_gridView, "奥迪");
		Jobs.click(brands, R.id.comment);
		Jobs.giveResult(filter, 100, brands);
		// The filter shows the picked brand only after the brand screen's result is handed back.
		assertEquals("奥迪", Jobs.text(filter, R.id.ChePaiName));
		Jobs.click(filter, R.id.comment);
		Jobs.giveResult(list, 100, filter);
		Jobs.waitUntil("the masters of Audi", () -> rows(list, R.id.gaoshou_list).contains(name("901")));
		assertFalse(rows(list, R.id.gaoshou_list).contains(name("2")));

		Jobs.click(list, R.id.comment);
		ShuaiXz city = Jobs.follow(list, ShuaiXz.class);
		Jobs.click(city, R.id.addcity);
		CityList provinces = Jobs.follow(city, CityList.class);
		// The helper taps the line_select view inside the province row, not the row itself.
		click(provinces, R.id.city_list, "上海市", R.id.line_select);
		CityList cities = Jobs.follow(provinces, CityList.class);
		click(cities, R.id.city_list, "上海", R.id.line_select);
		// The answer comes from the provinces screen with code 300, and giveResult asserts it is
		// finishing, so picking the city must have ended the provinces screen too.
		Jobs.giveResult(city, 300, provinces);
		// The city name is set on the filter asynchronously, hence a wait rather than an assert.
		Jobs.waitUntil("the city picked", () -> Jobs.text(city, R.id.addcity).equals("上海"));
		Jobs.click(city, R.id.comment);
		Jobs.giveResult(list, 100, city);
		Jobs.waitUntil("the masters in Shanghai", () -> rows(list, R.id.gaoshou_list).contains(name("2")));
		assertFalse(rows(list, R.id.gaoshou_list).contains(name("901")));
	}

	/** A master's page from the list: his profile, follow him, call him, invite him as exclusive master. */
	@Test
	public void mastersPageFollowCallInvite() throws Exception {
		// Logs in as uid 3 so the follow, call and invitation below are made by a car owner, not
		// by master 2 himself.
		login(3);
		WendaGaoshouList list = masters();
		click(list, R.id.gaoshou_list, name("2"), R.id.line_select);
		GaoShouShow page = Jobs.follow(list, GaoShouShow.class);
		Jobs.waitUntil("his profile", () -> Jobs.text(page, R.id.name).equals(name("2")));
		assertEquals("发动机 保养", Jobs.text(page, R.id.goodfield));
		// The fans counter is read before following; after the toast, the server's own figure,
		// fetched on the test thread with gaoshouinfoget, must be exactly one higher.
		String fans = Jobs.text(page, R.id.fansy);
		Jobs.click(page, R.id.attentionlinear);
		Jobs.waitUntil("the follow", () -> toast().equals("已成功关注！"));
		assertEquals(Integer.parseInt(fans) + 1, ApiAccessor.gaoshouinfoget("2").getInt("fansy"));

		Jobs.click(page, R.id.telliner);
		// Tapping the phone row opens a confirm dialog; only its positive button leads to the
		// call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so getNextStartedActivity on the next line still returns
		// it.
		Jobs.waitUntil("the call", () -> shadowOf(page).peekNextStartedActivity() != null);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number must be the mobile field of user 2's row in the Store.
		assertEquals("tel:" + Store.text(Store.get().find("users", "uid", "2").get("mobile")), call.getDataString());

		Jobs.click(page, R.id.ll_invitation_zj);
		InvitationshifuActivity invite = Jobs.follow(page, InvitationshifuActivity.class);
		Jobs.type(invite, R.id.edit_content, "帮我看看");
		Jobs.click(invite, R.id.txt_determine);
		// The four-character text is under the five-character minimum, so the toast comes back at
		// once and no wait is needed.
		assertEquals("输入内容不少于5个字", toast());
		Jobs.type(invite, R.id.edit_content, "请做我的专属师傅，帮我看看车");
		Jobs.click(invite, R.id.txt_determine);
		// The invitation screen finishing is taken as the server's acceptance.
		Jobs.waitUntil("the invitation sent", invite::isFinishing);
		assertTrue(toast().contains("专属师傅"));
	}

	/** A car owner's page shows what he did, each counter the figure of the list it opens, and following him lists him. */
	@Test
	public void carOwnersPageShowsHisCountsAndIsFollowed() throws Exception {
		question(951, 3, "换了轮胎方向盘抖");
		answer(952, 1, 3);
		// Unlike answer(), which always writes aid 0, this row has aid 1, so it is a reply by uid
		// 3 under answer 1 of question 1.
		Store.get().insert("answers", obj("{fid: 1, aid: 1, uid: 3, touid: 0, content: '同问', addtime: '2026-12-11 10:00:00'}"));
		tip(3, "5.00");
		login(1);
		CheyHomeShow page = Jobs.start(CheyHomeShow.class, new Intent().putExtra("uid", "3"));
		Jobs.waitUntil("his page", () -> Jobs.text(page, R.id.name).equals(name("3")));
		assertEquals("3", Jobs.text(page, R.id.tiwens));
		assertEquals("1", Jobs.text(page, R.id.huidas));
		assertEquals("5.00", Jobs.text(page, R.id.moneynum));
		Jobs.click(page, R.id.asknumlinear);
		HaoWenList points = Jobs.follow(page, HaoWenList.class);
		Jobs.waitUntil("his good-question points", () -> rows(points, R.id.haowen_list).contains("提出问题：换了轮胎方向盘抖 +2"));
		// The points screen's total label must equal the good-question counter shown on the
		// owner's page.
		assertEquals("总好问值:" + Jobs.text(page, R.id.asknum), Jobs.text(points, R.id.income));

		Jobs.click(page, R.id.guanzhulayout);
		Jobs.waitUntil("the follow", () -> toast().equals("已成功关注！"));
		GuanZhuList mine = Jobs.start(GuanZhuList.class);
		// The second tab is tapped only after the first tab's load ends, so this test does not
		// race that load.
		Jobs.waitUntil("the first tab's list", () -> mine.findViewById(R.id.progresslayout).getVisibility() == View.GONE);
		Jobs.click(mine, R.id.twolayout);
		Jobs.waitUntil("the car owners I follow", () -> rows(mine, R.id.data_list).contains(name("3")));
	}

	/** The rankings from the Q&A home: masters by credit and by answers; car owners by good questions, thanks and credit. */
	@Test
	public void rankingsOrderPeopleByWhatTheyDid() {
		for (int i = 0; i < 5; i++) {
			question(960 + i, 3, "问题" + i);
			answer(960 + i, 960 + i, 901);
		}
		// Masters 2 and user 1 each get one answer, fewer than 901's five, so 901 stays first by
		// answers.
		answer(970, 960, 2);
		answer(971, 961, 1);
		// User 1 likes three of 901's answers, numbers 960 to 962.
		for (int i = 0; i < 3; i++) {
			Store.get().insert("likes", obj("{aid: " + (960 + i) + ", uid: 1}"));
		}
		WendaHome home = Jobs.start(WendaHome.class);
		Jobs.click(home, R.id.shifubangdang);
		BangdsList masters = Jobs.follow(home, BangdsList.class);
		assertEquals("师傅榜单", Jobs.text(masters, R.id.title));
		// first() gives only the top row, so this waits until the ranking's first entry shows a
		// credit figure.
		Jobs.waitUntil("the masters by credit", () -> first(masters).contains("威望值："));
		assertTrue(first(masters).contains(name("901")));
		Jobs.click(masters, R.id.twolayout);
		Jobs.waitUntil("the masters by answers", () -> first(masters).contains("回答数：5"));

		Jobs.click(home, R.id.cheyoubangdang);
		BangdyList owners = Jobs.follow(home, BangdyList.class);
		Jobs.waitUntil("the good questions", () -> first(owners).contains("好问值："));
		assertTrue(first(owners).contains(name("3")));
		Jobs.click(owners, R.id.twolayout);
		Jobs.waitUntil("the thanks", () -> first(owners).contains("答谢值："));
		assertTrue(first(owners).contains(name("1")));
		Jobs.click(owners, R.id.threelayout);
		Jobs.waitUntil("the credit", () -> first(owners).contains("威望值："));
		assertTrue(first(owners).contains(name("1")));
	}

	/** My Q&A profile loads its counters, and its rows open my questions and the people I follow. */
	@Test
	public void myQaProfileAndItsLists() throws Exception {
		question(980, 1, "刹车有异响怎么办");
		login(1);
		Mywenda me = Jobs.start(Mywenda.class);
		Jobs.waitUntil("my counters", () -> Jobs.text(me, R.id.name).equals(name("1")));
		assertEquals(Store.text(Store.get().find("users", "uid", "1").get("cityname")), Jobs.text(me, R.id.cityname));
		// The expected count covers every question with uid 1 in the Store, seed rows included,
		// not only the one added above.
		assertEquals(String.valueOf(Store.get().where("questions", q -> Store.text(q.get("uid")).equals("1")).size()), Jobs.text(me, R.id.tiwens));
		assertEquals("1", Jobs.text(me, R.id.guanzhu));

		Jobs.click(me, R.id.tiwensline);
		SWendaList asked = Jobs.follow(me, SWendaList.class);
		Jobs.waitUntil("my questions", () -> rows(asked, R.id.wenda_list).contains("刹车有异响怎么办"));
		Jobs.click(me, R.id.followersline);
		GuanZhuList followed = Jobs.follow(me, GuanZhuList.class);
		Jobs.waitUntil("the masters I follow", () -> rows(followed, R.id.data_list).contains(name("2")));
		Jobs.click(me, R.id.asknumlinear);
		HaoWenList points = Jobs.follow(me, HaoWenList.class);
		Jobs.waitUntil("my good-question points", () -> rows(points, R.id.haowen_list).contains("提出问题：刹车有异响怎么办 +2"));
		// For these two rows the test checks only that the expected screen opens.
		Jobs.click(me, R.id.jifenxinxiline);
		Jobs.follow(me, JiFenxinxi.class);
		Jobs.click(me, R.id.linerspeed);
		Jobs.follow(me, SpeedInfo.class);
	}

	/** What others did to my answers and what I stored shows in the lists behind my counters. */
	@Test
	public void myListsShowWhatWasStored() {
		question(990, 3, "空调不制冷");
		answer(990, 990, 1);
		Store.get().insert("likes", obj("{aid: 990, uid: 3, addtime: '2026-12-12 10:00:00'}"));
		Store.get().insert("favourites", obj("{uid: 1, sctype: '1', linkid: '990', addtime: '2026-12-12 11:00:00'}"));
		Store.get().insert("follows", obj("{uid: 3, touid: 1, addtime: '2026-12-12 12:00:00'}"));
		tip(1, "8.00");
		login(1);
		Mywenda me = Jobs.start(Mywenda.class);
		// Waits on the like counter, which reaches 1 through the single like inserted on answer
		// 990.
		Jobs.waitUntil("my counters", () -> Jobs.text(me, R.id.upcount).equals("1"));
		Jobs.click(me, R.id.upcountlinear);
		ZansList zans = Jobs.follow(me, ZansList.class);
		// screenText puts each text view on its own line, so the row reads as name, action and
		// question title separated by newlines.
		Jobs.waitUntil("who liked my answer", () -> rows(zans, R.id.zans_list).contains(name("3") + "\n 赞了你对该问题的回答:\n空调不制冷"));
		Jobs.click(me, R.id.linerhelps);
		HelpsList helps = Jobs.follow(me, HelpsList.class);
		Jobs.waitUntil("whom my answer helped", () -> rows(helps, R.id.helps_list).contains(name("3") + "\n 从你的回答中得到了帮助:\n空调不制冷"));
		Jobs.click(me, R.id.linerdaren_num);
		CreditList credit = Jobs.follow(me, CreditList.class);
		Jobs.waitUntil("my credit", () -> rows(credit, R.id.credit_list).contains("回答被赞：空调不制冷 +1"));
		Jobs.click(me, R.id.daxielinear);
		DaXieList thanks = Jobs.follow(me, DaXieList.class);
		Jobs.waitUntil("my thanks", () -> rows(thanks, R.id.daxie_list).contains("打赏了laowang +2"));
		assertEquals("总答谢值:2", Jobs.text(thanks, R.id.income));
		Jobs.click(me, R.id.fansylinear);
		FansyList fans = Jobs.follow(me, FansyList.class);
		Jobs.waitUntil("the first tab's list", () -> fans.findViewById(R.id.progresslayout).getVisibility() == View.GONE);
		Jobs.click(fans, R.id.twolayout);
		Jobs.waitUntil("my fans", () -> rows(fans, R.id.fansy_list).contains(name("3")));
		Jobs.click(me, R.id.crtcntline);
		CollectListActivity kept = Jobs.follow(me, CollectListActivity.class);
		Jobs.waitUntil("my favourites", () -> rows(kept, R.id.wenda_list).contains("空调不制冷"));
		Jobs.click(me, R.id.dnumline);
		MoneyList tips = Jobs.follow(me, MoneyList.class);
		// The single paylog of 8.00 for uid 1 gives this cash figure and the count of one on the
		// next line.
		Jobs.waitUntil("my tips", () -> Jobs.text(tips, R.id.cash).equals("8.00元"));
		assertEquals("1次", Jobs.text(tips, R.id.total));
	}

	/** Following is refused to visitors, for oneself and a second time, with the server's message. */
	@Test
	public void followAndInvitationRefusals() {
		// reset left Constants.sid empty, so the first tap is made as a visitor.
		GaoShouShow page = Jobs.start(GaoShouShow.class, new Intent().putExtra("uid", "2"));
		Jobs.click(page, R.id.attentionlinear);
		assertEquals("请先登录", Jobs.alert());
		login(1);
		Jobs.click(page, R.id.attentionlinear);
		// As uid 1 the follow is refused as a repeat, so master 2 is taken to be already followed
		// by uid 1.
		assertEquals("您已经关注过TA了", Jobs.alert());
		// Uid 2 is the owner of this page, so following is refused as following oneself.
		login(2);
		Jobs.click(page, R.id.attentionlinear);
		assertEquals("不能关注自己", Jobs.alert());

		// Uid 3 is invited, who is not a certified master, so the server refuses and the screen
		// must stay open.
		InvitationshifuActivity invite = Jobs.start(InvitationshifuActivity.class, new Intent().putExtra("uid", "3").putExtra("name", "xiaoli"));
		Jobs.type(invite, R.id.edit_content, "请做我的专属师傅");
		Jobs.click(invite, R.id.txt_determine);
		Jobs.waitUntil("the refusal", () -> toast().equals("只能邀请认证师傅做专属师傅"));
		assertFalse(invite.isFinishing());
	}

	/** A master applies to join the exclusive masters (started as the system would: no screen leads there) once he ticks the terms; one who is no master is refused. */
	@Test
	public void applyToJoinTheExclusiveMasters() {
		// Marks master 2 as not yet exclusive so his application is accepted as a new one.
		Store.get().find("masters", "uid", "2").addProperty("iszs", 0);
		login(2);
		CbgjTiaoKuan terms = Jobs.start(CbgjTiaoKuan.class);
		Jobs.click(terms, R.id.ok_button);
		// With the terms box unticked the refusal is a toast at once, before any request.
		assertEquals("不同意条款无法申请申请车帮专属师傅!", toast());
		((CheckBox) terms.findViewById(R.id.oncheckbox)).setChecked(true);
		Jobs.click(terms, R.id.ok_button);
		Jobs.waitUntil("the answer", () -> terms.findViewById(R.id.message).isShown());
		assertEquals("工作人员正在审核您的申请，请您耐心等待……", Jobs.text(terms, R.id.messagetitle));
		// The face drawable is checked by the resource it was created from, as the messages differ
		// only in text and face.
		assertEquals(R.drawable.face2_03, shadowOf(((ImageView) terms.findViewById(R.id.messageimg)).getDrawable()).getCreatedFromResId());
		// The application must be recorded in master 2's row as zsapply 1.
		assertEquals("1", Store.text(Store.get().find("masters", "uid", "2").get("zsapply")));

		login(1);
		// Uid 1 is a car owner, so the same steps end in the refusal message and the other face.
		CbgjTiaoKuan owner = Jobs.start(CbgjTiaoKuan.class);
		((CheckBox) owner.findViewById(R.id.oncheckbox)).setChecked(true);
		Jobs.click(owner, R.id.ok_button);
		Jobs.waitUntil("the refusal", () -> owner.findViewById(R.id.message).isShown());
		assertTrue(Jobs.text(owner, R.id.messagetitle).startsWith("对不起，根据工作人员核查，您暂时不符合成为车帮专属师傅的条件"));
		assertEquals(R.drawable.face1_03_03, shadowOf(((ImageView) owner.findViewById(R.id.messageimg)).getDrawable()).getCreatedFromResId());
	}

	/** The lists opened from someone's page are his, not the viewer's: his answers, his good questions. */
	@Test
	public void listsFromSomeonesPageAreHis() {
		question(995, 3, "雨刮器怎么换");
		answer(995, 995, 2);
		login(1);
		GaoShouShow master = Jobs.start(GaoShouShow.class, new Intent().putExtra("uid", "2"));
		// The answered counter on master 2's page must open his answers, so question 995 shows
		// through his answer 995.
		Jobs.click(master, R.id.okcountlinear);
		SWendaList answered = Jobs.follow(master, SWendaList.class);
		Jobs.waitUntil("his answers", () -> rows(answered, R.id.wenda_list).contains("雨刮器怎么换"));

		CheyHomeShow owner = Jobs.start(CheyHomeShow.class, new Intent().putExtra("uid", "3"));
		Jobs.click(owner, R.id.asknumlinear);
		HaoWenList points = Jobs.follow(owner, HaoWenList.class);
		Jobs.waitUntil("his good-question points", () -> rows(points, R.id.haowen_list).contains("提出问题：雨刮器怎么换 +2"));
	}

	/** The followed list pages by its own reply, not by what an earlier list left in ApiAccessor.pagetotal. */
	@Test
	public void followedListDoesNotPageOnAnEarlierListsCount() {
		login(1);
		// Pretends an earlier list left three pages; the followed list must still add no load-more
		// footer, because its own reply has one page.
		ApiAccessor.pagetotal = 3;
		GuanZhuList followed = Jobs.start(GuanZhuList.class);
		Jobs.waitUntil("the masters I follow", () -> rows(followed, R.id.data_list).contains(name("2")));
		assertEquals(0, ((ListView) followed.findViewById(R.id.data_list)).getFooterViewsCount());
	}

	/** The fans' second tab tapped while the first still loads shows that tab's people. */
	@Test
	public void fansTabTappedWhileTheFirstLoads() {
		Store.get().insert("follows", obj("{uid: 3, touid: 1, addtime: '2026-12-12 12:00:00'}"));
		login(1);
		FansyList fans;
		// Holding the Store's monitor keeps server work that synchronizes on the store waiting, so
		// the second tab is tapped while the first tab's request is still pending.
		synchronized (Store.get()) {
			fans = Jobs.start(FansyList.class, new Intent().putExtra("uid", "1"));
			Jobs.click(fans, R.id.twolayout);
		}
		// The lambda below needs an effectively final variable, and fans is assigned inside the
		// block.
		FansyList shown = fans;
		Jobs.waitUntil("the car owners among my fans", () -> rows(shown, R.id.fansy_list).contains(name("3")));
	}

	// ---- helpers ----

	private static WendaGaoshouList masters() {
		// Opens the list from the Q&A home, so the list gets the intent the home screen builds.
		WendaHome home = Jobs.start(WendaHome.class);
		Jobs.click(home, R.id.gaoshoulinear);
		WendaGaoshouList list = Jobs.follow(home, WendaGaoshouList.class);
		// Returns only once master 2 is listed, so callers start from a loaded list.
		Jobs.waitUntil("the masters", () -> rows(list, R.id.gaoshou_list).contains(name("2")));
		return list;
	}

	/** Opens a session for the user, as logging in does (the account part's job). */
	private static void login(int uid) {
		// Store.login returns a session id, and the app's requests read it from Constants.sid;
		// unlike Jobs.login, no app call is made.
		Constants.sid = Store.get().login(Store.get().find("users", "uid", String.valueOf(uid)));
	}

	/** The name the server shows for the user. */
	private static String name(String uid) {
		// The nickname wins when non-empty; a row whose niname is empty or absent falls back to
		// its username.
		JsonObject u = Store.get().find("users", "uid", uid);
		String niname = Store.text(u.get("niname"));
		return niname.length() > 0 ? niname : Store.text(u.get("username"));
	}

	private static JsonObject obj(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/**
	 * Inserting only when the key is absent keeps seeding from doubling a row the store already
	 * holds.
	 */
	private static void add(String table, String key, String value, String json) {
		if (Store.get().find(table, key, value) == null) {
			Store.get().insert(table, obj(json));
		}
	}

	/**
	 * The day in qdate ends with the last digit of fid, so fid 951 gives a day ending in 1; titles
	 * are spliced inside single quotes and must not contain one.
	 */
	private static void question(int fid, int uid, String title) {
		Store.get().insert("questions", obj("{fid: " + fid + ", uid: " + uid + ", scope: '1', classid: '3', modelsname: '', title: '" + title
				+ "', qdate: '2026-12-1" + (fid % 10) + " 08:00:00'}"));
	}

	/**
	 * aid 0 marks a top-level answer; the day of addtime comes from the question's fid, in the
	 * same way as in question().
	 */
	private static void answer(int id, int fid, int uid) {
		Store.get().insert("answers", obj("{id: " + id + ", fid: " + fid + ", aid: 0, uid: " + uid + ", content: '看看', addtime: '2026-12-1" + (fid % 10) + " 09:30:00'}"));
	}

	/** A tip the user gave, as the wallet part records it. */
	private static void tip(int uid, String money) {
		// io 'out' records money leaving the user's wallet as a tip.
		Store.get().insert("paylogs", obj("{uid: " + uid + ", io: 'out', typename: '打赏', ctypename: '给 laowang', money: '" + money + "', daytime: '2026-12-12 15:00:00'}"));
	}

	/** The texts of all rows of the list, as a person reads them. */
	private static String rows(Activity screen, int id) {
		// Rows are rebuilt with getView on a fresh view each time, so the text is what the adapter
		// produces now, not what is laid out on screen.
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A list with no adapter yet yields an empty string, which lets waitUntil keep polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Items that are null are skipped; every kept row ends with an extra newline, so rows
			// are separated by a blank line.
			if (adapter.getItem(i) != null) {
				out.append(Jobs.screenText(adapter.getView(i, null, list))).append('\n');
			}
		}
		return out.toString();
	}

	private static String first(Activity ranking) {
		String all = rows(ranking, R.id.bangd_list);
		// screenText ends each text with a newline and rows adds one more, so "\n\n" ends the
		// first row; "A\nB\n\nC\n\n" gives "A\nB", and text with no blank line is returned whole.
		int end = all.indexOf("\n\n");
		return end < 0 ? all : all.substring(0, end);
	}

	/** Taps the row of the grid or list that shows the text. */
	private static void pick(Activity screen, int id, String text) {
		// Matching is by substring and the first matching row wins, so a text that is part of
		// another row's text may pick that earlier row.
		Jobs.waitUntil(text, () -> rows(screen, id).contains(text));
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Jobs.screenText(list.getAdapter().getView(i, null, list)).contains(text)) {
				// The position is passed as the row id as well.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
	}

	/** Taps the view of that id in the list row that shows the text. */
	private static void click(Activity screen, int id, String text, int part) {
		// The tap reaches the listener that getView set on the inner view of a freshly built row,
		// not on a row laid out on screen.
		Jobs.waitUntil(text, () -> rows(screen, id).contains(text));
		ListView list = (ListView) screen.findViewById(id);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Jobs.screenText(row).contains(text)) {
				row.findViewById(part).performClick();
				return;
			}
		}
	}

	private static String toast() {
		// String.valueOf turns no toast into "null", so callers can compare without a null check;
		// trim drops surrounding whitespace.
		return String.valueOf(ShadowToast.getTextOfLatestToast()).trim();
	}

}
