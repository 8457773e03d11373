/*
 * Drives the question-and-answer screens end to end under Robolectric. Each test starts an
 * activity, taps views by id, follows the activity that tap starts, and waits until the expected
 * text shows while the screens fetch from the stub server. The tests also seed and inspect that
 * server's tables through Store: rows inserted before a list reloads show up in it, and stored
 * favourites, drafts and questions are checked after the interface acts. Jobs is reset before each
 * test and settled after it. Private helpers at the end find list rows by their text, feed in a
 * picked picture or category through the activity-result flow, and wait for dialogs and list ends.
 */
package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixroria.client.ui.AnswerCommand;
import com.ixroria.client.ui.AnswerListCommand;
import com.ixroria.client.ui.CbgjIndex;
import com.ixroria.client.ui.DaXieList;
import com.ixroria.client.ui.ImagesView;
import com.ixroria.client.ui.MyTiwen;
import com.ixroria.client.ui.QuestioninproList;
import com.ixroria.client.ui.SearchWenDaHead;
import com.ixroria.client.ui.ServiceHome;
import com.ixroria.client.ui.TypeWendaList;
import com.ixroria.client.ui.UserMore;
import com.ixroria.client.ui.WenDaShow;
import com.ixroria.client.ui.WenDahuifu;
import com.ixroria.client.ui.WendaAnswerShow;
import com.ixroria.client.ui.WendaCgList;
import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.ui.WendaTypeList;
import com.ixroria.client.ui.WendaselectedCommand;
import com.ixroria.client.ui.WendaselectedListCommand;
import com.ixroria.client.ui.WendaselectedShow;
import com.ixroria.client.util.Constants;
import com.ixroria.client.util.PlayBubble;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class WendaJobsTest {
	/**
	 * Shared Store handle. Tests insert question rows through it before reloading a list, and read
	 * the favourites, drafts and questions tables to confirm what a tap stored.
	 */
	private final Store db = Store.get();

	@Before
	public void setUp() {
		// Runs before every test, so each test starts its screens after Jobs.reset() rather than
		// on what an earlier test left.
		Jobs.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including failed ones, through Jobs.settle().
		Jobs.settle();
	}

	/** The home's tabs open the steward, service and "me" screens (the service screen says its services are to come, and its own tabs lead on); back asks first. */
	@Test
	public void homeAsksBeforeLeavingAndItsTabsLeadOn() {
		WendaHome home = StartJobTest.launch();
		// A back key-down on the home raises a confirmation dialog instead of finishing; the
		// negative button must leave the home running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您确认要退出车帮系统?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(home.isFinishing());

		// A tab starts its screen and finishes the one it was tapped on, so the tabs replace
		// screens rather than stack them.
		Jobs.click(home, R.id.fuwulayout);
		ServiceHome service = Jobs.follow(home, ServiceHome.class);
		assertTrue(home.isFinishing());
		ArrayList<View> more = new ArrayList<View>();
		// The "more services" entry is found by its text rather than an id, and the first match is
		// tapped.
		service.getWindow().getDecorView().findViewsWithText(more, "更多服务", View.FIND_VIEWS_WITH_TEXT);
		more.get(0).performClick();
		assertEquals("敬请期待..", ShadowToast.getTextOfLatestToast());
		Jobs.click(service, R.id.mylayout);
		Jobs.follow(service, UserMore.class);
		assertTrue(service.isFinishing());

		// Parallel arrays: tabs[i] is expected to start screens[i]. Each pass opens a fresh home,
		// because the last one is finishing, and waits for its index first. Only the class of the
		// started intent is checked; it is not followed.
		int[] tabs = { R.id.guanjialayout, R.id.myimagebutton };
		Class<?>[] screens = { CbgjIndex.class, UserMore.class };
		for (int i = 0; i < tabs.length; i++) {
			WendaHome h = Jobs.start(WendaHome.class);
			Jobs.waitUntil("the index", () -> StartJobTest.indexLoaded(h));
			Jobs.click(h, tabs[i]);
			assertEquals(screens[i].getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
			assertTrue(h.isFinishing());
		}
	}

	/** A category tile lists its questions page by page; the tabs switch to its masters, its featured articles and back. */
	@Test
	public void categoryListsItsQuestionsInPagesAndTabs() {
		WendaHome home = Jobs.start(WendaHome.class);
		Jobs.click(home, R.id.wendatype_jc);
		TypeWendaList list = Jobs.follow(home, TypeWendaList.class);
		ListView rows = (ListView) list.findViewById(R.id.wenda_list);
		Jobs.waitUntil("the question", () -> screen(list).contains("雪天怎么起步不打滑"));
		Jobs.click(list, R.id.threelayout);
		Jobs.waitUntil("no featured articles", () -> screen(list).contains("该分类当前没相关信息"));

		// The category opened by this tile held one question ("雪天…", fid 4). Eleven copies of that
		// row keep its category fields and change only fid and title, giving 12 in all: the first
		// page shows 11 and the second adds the last one.
		for (int i = 0; i < 11; i++) {
			JsonObject q = db.find("questions", "fid", "4").deepCopy();
			q.addProperty("fid", 10 + i);
			q.addProperty("title", "雪地问题" + i);
			db.insert("questions", q);
		}
		// Tapping the questions tab again reloads the list, so the inserted rows are fetched. A
		// hidden norbglayout means the empty-list message is gone.
		Jobs.click(list, R.id.onelayout);
		Jobs.waitUntil("page 1", () -> rows.getAdapter().getCount() == 11 && !list.findViewById(R.id.norbglayout).isShown());
		// Reports the list scrolled to its end (first 0, 11 visible of 11) and then the idle
		// scroll state; that pair is what makes the list ask for its next page.
		list.onScroll(rows, 0, 11, 11);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitUntil("page 2", () -> rows.getAdapter().getCount() == 12);

		// The home is still open behind the first list, so its other tile can be tapped directly.
		Jobs.click(home, R.id.wendatype_wx);
		TypeWendaList upkeep = Jobs.follow(home, TypeWendaList.class);
		Jobs.waitUntil("its questions", () -> screen(upkeep).contains("保养周期多久一次合适"));
		Jobs.click(upkeep, R.id.twolayout);
		Jobs.waitUntil("its masters", () -> screen(upkeep).contains("王师傅"));
		Jobs.click(upkeep, R.id.threelayout);
		Jobs.waitUntil("featured articles", () -> screen(upkeep).contains("一文读懂汽车保养"));
	}

	/** The search lists the questions holding the words page by page, and says when none does. */
	@Test
	public void searchFindsQuestions() {
		WendaHome home = Jobs.start(WendaHome.class);
		Jobs.click(home, R.id.searchliner);
		SearchWenDaHead search = Jobs.follow(home, SearchWenDaHead.class);
		search(search, "异响");
		Jobs.waitUntil("a match", () -> screen(search).contains("冷车启动发动机异响"));
		search(search, "火星");
		Jobs.waitUntil("no match", () -> screen(search).contains("暂无相关匹配信息"));

		// Ten copies of question 2 ("冷车启动发动机异响") match the same words, making 11 matches. Page 1
		// shows all 11 with a loading footer; the next fetch adds no rows, so the count stays 11
		// and the footer is removed.
		for (int i = 0; i < 10; i++) {
			JsonObject q = db.find("questions", "fid", "2").deepCopy();
			q.addProperty("fid", 10 + i);
			q.addProperty("qdate", "2026-12-06 08:1" + i + ":00");
			db.insert("questions", q);
		}
		ListView rows = (ListView) search.findViewById(R.id.wenda_list);
		search(search, "异响");
		// The adapter is checked for null first, since the list may have none at the moment a new
		// search starts.
		Jobs.waitUntil("page 1", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 11 && rows.getFooterViewsCount() == 1);
		search.onScroll(rows, 0, 11, 11);
		search.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitUntil("page 2", () -> rows.getAdapter().getCount() == 11 && rows.getFooterViewsCount() == 0);
	}

	/** A question shows with its answers and voice clip, which plays; favouriting it toggles on the server. */
	@Test
	public void readQuestionPlayItsClipAndFavouriteIt() {
		Jobs.login("chezhu", "123456");
		// The category is opened directly with the extras its home tile would pass.
		TypeWendaList list = category("1", "维保");
		Jobs.waitUntil("the list", () -> screen(list).contains("冷车启动发动机异响"));
		clickRow(list, R.id.layout, "冷车启动");
		WenDaShow show = Jobs.follow(list, WenDaShow.class);
		Jobs.waitUntil("the question", () -> screen(show).contains("可能是液压挺柱"));
		// The question's header line joins its category name and car model; "未指定车型" appears when
		// no model is set.
		assertTrue(screen(show).contains("维保 | 未指定车型"));

		// The clip's bubble is the first child of the sound container.
		PlayBubble bubble = (PlayBubble) ((ViewGroup) show.findViewById(R.id.layout_sound_view)).getChildAt(0);
		// Registers the bubble's URL with the shadow media player, giving it a 5000 ms duration
		// and no preparation delay; without this entry the player has no media for that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bubble.getUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The first tap starts playback and swaps the wave image for an AnimationDrawable; the
		// second tap stops it and the animation is gone.
		bubble.findViewById(R.id.layout_bubble_main).performClick();
		ImageView wave = (ImageView) bubble.findViewById(R.id.img_bubble_wave);
		Jobs.waitUntil("the wave", () -> wave.getDrawable() instanceof AnimationDrawable);
		bubble.findViewById(R.id.layout_bubble_main).performClick();
		assertFalse(wave.getDrawable() instanceof AnimationDrawable);

		// On this screen the wendacomment view is the favourite toggle, and its text flips between
		// "收藏" and "取消收藏". Each toggle adds or removes one row whose sctype is "1" and whose
		// linkid is "2".
		Jobs.click(show, R.id.wendacomment);
		Jobs.waitUntil("kept", () -> has(show, R.id.wendacomment, "取消收藏"));
		assertEquals(1, favourites("1", "2"));
		Jobs.click(show, R.id.wendacomment);
		Jobs.waitUntil("unkept", () -> has(show, R.id.wendacomment, "收藏"));
		assertEquals(0, favourites("1", "2"));
	}

	/** An answer with a picture is stored and listed; its picture opens full size, also from the answer's own page. */
	@Test
	public void answerWithAPicture() {
		Jobs.login("chezhu", "123456");
		TypeWendaList list = category("5", "保险");
		Jobs.waitUntil("the list", () -> screen(list).contains("小刮蹭走保险划算吗"));
		clickRow(list, R.id.layout, "小刮蹭");
		WenDaShow show = Jobs.follow(list, WenDaShow.class);
		Jobs.waitUntil("the question", () -> screen(show).contains("小刮蹭走保险划算吗"));
		show.findViewById(R.id.huifu_button).performClick();
		WenDahuifu reply = Jobs.follow(show, WenDahuifu.class);
		Jobs.type(reply, R.id.content, "八百块自己修更划算，保费明年会涨。");
		// The decoded bytes are handed to the picture picker as the chosen image.
		pickPicture(reply, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
		// The picture area becomes visible only once the upload has finished, so sending before
		// this would go without the picture.
		Jobs.waitUntil("the upload", () -> reply.findViewById(R.id.picturelayout).isShown());
		Jobs.click(reply, R.id.comment);
		// Sending starts the question screen again, so the test waits for that start instead of
		// for the reply screen to finish.
		Jobs.waitUntil("sent", () -> shadowOf(reply).peekNextStartedActivity() != null);
		WenDaShow again = Jobs.follow(reply, WenDaShow.class);
		Jobs.waitUntil("the answer", () -> screen(again).contains("八百块自己修更划算"));

		clickRow(again, R.id.picturelayout, "八百块");
		// Takes the full-size viewer's intent off the started queue without starting it. The URL
		// must name the first stored file, f1.png.
		String url = shadowOf(again).getNextStartedActivity().getStringExtra("imagesurl");
		assertTrue(url, url.matches("http://.*/files/f1\\.png"));
		clickRow(again, R.id.linerbg, "八百块");
		WendaAnswerShow answer = Jobs.follow(again, WendaAnswerShow.class);
		Jobs.waitUntil("its picture", () -> answer.findViewById(R.id.picture).isShown());
		answer.findViewById(R.id.picture).performClick();
		ImagesView big = Jobs.follow(answer, ImagesView.class);
		// The answer's own page must open the same picture URL as the question's list did.
		assertEquals(url, big.getIntent().getStringExtra("imagesurl"));
	}

	/** A draft kept while answering lists among the drafts and is deleted from there. */
	@Test
	public void draftsAreKeptListedAndDeleted() {
		Jobs.login("chezhu", "123456");
		// Opened directly on question 4 with the "fid" extra.
		WenDahuifu reply = Jobs.start(WenDahuifu.class, new Intent().putExtra("fid", "4"));
		Jobs.type(reply, R.id.content, "先松离合再轻给油");
		// Keeping the draft returns to the question screen, and the test checks the class of that
		// start.
		Jobs.click(reply, R.id.bak_save);
		Jobs.waitUntil("saved", () -> shadowOf(reply).peekNextStartedActivity() != null);
		assertEquals(WenDaShow.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
		WendaCgList drafts = Jobs.start(WendaCgList.class);
		// A draft row shows its text together with the title of its question.
		Jobs.waitUntil("the draft", () -> screen(drafts).contains("先松离合再轻给油") && screen(drafts).contains("雪天怎么起步不打滑"));
		clickRow(drafts, R.id.bak_del, "先松离合");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the deletion restarts the drafts list, and the test follows the new instance,
		// which shows the empty message.
		Jobs.waitUntil("deleted", () -> shadowOf(drafts).peekNextStartedActivity() != null);
		WendaCgList after = Jobs.follow(drafts, WendaCgList.class);
		Jobs.waitUntil("no drafts", () -> after.findViewById(R.id.norbglayout).isShown());
		assertEquals(0, db.table("drafts").size());
	}

	/** A question asked from the home, with its category picked, lists in that category and opens. */
	@Test
	public void askAQuestion() {
		Jobs.login("chezhu", "123456");
		WendaHome home = Jobs.start(WendaHome.class);
		Jobs.click(home, R.id.kuaiwen);
		MyTiwen ask = Jobs.follow(home, MyTiwen.class);
		Jobs.type(ask, R.id.title, "挡风玻璃裂了能走保险吗");
		Jobs.type(ask, R.id.content, "高速上被石子打裂一道缝。");
		// The category picker returns "车险理赔" from the third tab, and the chosen label reads
		// "parent | category".
		pickCategory(ask, R.id.threelayout, "车险理赔");
		assertEquals("保险 | 车险理赔", Jobs.text(ask, R.id.choosetypestext));
		Jobs.click(ask, R.id.comment);
		// A successful ask finishes the asking screen, which is the only sign waited on here.
		Jobs.waitUntil("asked", ask::isFinishing);

		TypeWendaList list = category("5", "保险");
		Jobs.waitUntil("the new question", () -> screen(list).contains("挡风玻璃裂了能走保险吗"));
		clickRow(list, R.id.layout, "挡风玻璃");
		WenDaShow show = Jobs.follow(list, WenDaShow.class);
		// "老车主" is expected as the asker's shown name for this login.
		Jobs.waitUntil("it opens", () -> screen(show).contains("高速上被石子打裂一道缝。") && screen(show).contains("老车主"));
	}

	/** An answer is liked, favourited, commented on and a comment replied to; counts follow the stored data. */
	@Test
	public void likeFavouriteCommentAndReplyOnAnAnswer() {
		Jobs.login("chezhu", "123456");
		WenDaShow question = Jobs.start(WenDaShow.class, new Intent().putExtra("fid", "1"));
		Jobs.waitUntil("the answers", () -> screen(question).contains("一般五千到一万公里"));
		clickRow(question, R.id.linerbg, "一般五千");
		WendaAnswerShow answer = Jobs.follow(question, WendaAnswerShow.class);
		// The stored answer starts with one like; this account's like raises it to 2.
		Jobs.waitUntil("the answer", () -> has(answer, R.id.upcount, "1"));
		Jobs.click(answer, R.id.wendadianzan);
		Jobs.waitUntil("liked", () -> has(answer, R.id.upcount, "2"));
		DaXieList thanks = Jobs.start(DaXieList.class);
		// The thanks list shows the like with its question's title and today's date in LocalDate's
		// ISO form, for example "2024-03-05".
		Jobs.waitUntil("the like in my thanks, dated today", () -> screen(thanks).contains("赞了回答：保养周期多久一次合适 +1")
				&& screen(thanks).contains(LocalDate.now().toString()));
		Jobs.click(answer, R.id.wendascang);
		Jobs.waitUntil("kept", () -> has(answer, R.id.favoritenum, "1"));

		Jobs.click(answer, R.id.wendacomment);
		AnswerCommand comment = Jobs.follow(answer, AnswerCommand.class);
		Jobs.type(comment, R.id.content, "五千公里是指机油吧？");
		Jobs.click(comment, R.id.comment);
		Jobs.waitUntil("commented", comment::isFinishing);
		// Hands the comment screen's result, with code 200, back to the answer screen, which then
		// reloads and shows the comment count as 2.
		Jobs.giveResult(answer, 200, comment);
		Jobs.waitUntil("the comment", () -> screen(answer).contains("五千公里是指机油吧？") && has(answer, R.id.commentnum, "2"));

		clickRow(answer, R.id.line_select, "谢谢师傅");
		AnswerListCommand reply = Jobs.follow(answer, AnswerListCommand.class);
		Jobs.type(reply, R.id.content, "不客气，按时保养就好。");
		Jobs.click(reply, R.id.btn_submit);
		Jobs.waitUntil("replied", reply::isFinishing);
		Jobs.giveResult(answer, 200, reply);
		// Replies render as "name 回复 name"; waitFor scrolls to the list end so the new row gets
		// laid out.
		waitFor(answer, "老车主 回复 老车主");
	}

	/** A featured article is liked, favourited, commented on and a comment replied to. */
	@Test
	public void featuredArticleLikeFavouriteAndComment() {
		// A master's account, which is needed to see the featured articles tab.
		Jobs.login("laowang", "654321");
		TypeWendaList list = category("1", "维保");
		Jobs.waitUntil("the questions", () -> screen(list).contains("冷车启动发动机异响"));
		Jobs.click(list, R.id.threelayout);
		Jobs.waitUntil("featured articles", () -> screen(list).contains("一文读懂汽车保养"));
		clickRow(list, R.id.line_select, "一文读懂");
		WendaselectedShow show = Jobs.follow(list, WendaselectedShow.class);
		Jobs.waitUntil("the article", () -> screen(show).contains("一文读懂汽车保养"));
		Jobs.click(show, R.id.wendadianzan);
		Jobs.waitUntil("liked", () -> has(show, R.id.upcount, "1"));
		Jobs.click(show, R.id.wendascang);
		Jobs.waitUntil("kept", () -> has(show, R.id.txt_collect, "取消收藏"));

		Jobs.click(show, R.id.wendacomment);
		WendaselectedCommand comment = Jobs.follow(show, WendaselectedCommand.class);
		Jobs.type(comment, R.id.content, "机滤也要一起换。");
		Jobs.click(comment, R.id.comment);
		Jobs.waitUntil("commented", comment::isFinishing);
		// As with answers, the article reloads its comments only after receiving the 200 result.
		Jobs.giveResult(show, 200, comment);
		Jobs.waitUntil("the comment", () -> screen(show).contains("机滤也要一起换。"));

		clickRow(show, R.id.line_select, "很实用");
		WendaselectedListCommand reply = Jobs.follow(show, WendaselectedListCommand.class);
		Jobs.type(reply, R.id.content, "收藏了就好好看。");
		Jobs.click(reply, R.id.btn_submit);
		Jobs.waitUntil("replied", reply::isFinishing);
		Jobs.giveResult(show, 200, reply);
		waitFor(show, "王师傅 回复 xiaoli");
	}

	/** The questions in progress are the open ones, and each opens. */
	@Test
	public void questionsInProgressOpen() {
		WendaHome home = Jobs.start(WendaHome.class);
		Jobs.click(home, R.id.questioninpro);
		QuestioninproList list = Jobs.follow(home, QuestioninproList.class);
		Jobs.waitUntil("the open questions", () -> screen(list).contains("冷车启动发动机异响"));
		// The question already answered in stored data is absent from the open questions list.
		assertFalse(screen(list).contains("保养周期多久一次合适"));
		clickRow(list, R.id.line_select, "小刮蹭");
		WenDaShow show = Jobs.follow(list, WenDaShow.class);
		Jobs.waitUntil("it opens", () -> screen(show).contains("倒车蹭了柱子"));
	}

	/** The server's refusals reach the user: not logged in, no category, a second like or favourite. */
	@Test
	public void refusalsAreShown() {
		// No one is logged in here, so the server refuses the ask with "please log in".
		MyTiwen ask = Jobs.start(MyTiwen.class);
		Jobs.type(ask, R.id.title, "轮胎多久换");
		Jobs.click(ask, R.id.comment);
		waitDialog("请先登录");
		Jobs.login("xiaoli", "111111");
		Jobs.click(ask, R.id.comment);
		waitDialog("请选择问题分类");
		// Neither refused ask stored anything: the questions table keeps its seeded four rows.
		assertEquals(4, db.table("questions").size());

		// Answer 1 already carries this account's like, so a second like is refused. The first
		// favourite succeeds and the next one is refused.
		WendaAnswerShow answer = Jobs.start(WendaAnswerShow.class, new Intent().putExtra("id", "1"));
		Jobs.waitUntil("the answer", () -> has(answer, R.id.upcount, "1"));
		Jobs.click(answer, R.id.wendadianzan);
		waitDialog("您已经赞过了");
		Jobs.click(answer, R.id.wendascang);
		Jobs.waitUntil("kept", () -> has(answer, R.id.favoritenum, "1"));
		Jobs.click(answer, R.id.wendascang);
		waitDialog("您已经收藏过了");
	}

	/** Removing a question one had kept says it is no longer kept. */
	@Test
	public void removingAKeptQuestionSaysSo() {
		Jobs.login("xiaoli", "111111");
		WenDaShow show = Jobs.start(WenDaShow.class, new Intent().putExtra("fid", "1"));
		// This account has question 1 already kept, so the toggle starts as "取消收藏".
		Jobs.waitUntil("kept", () -> has(show, R.id.wendacomment, "取消收藏"));
		Jobs.click(show, R.id.wendacomment);
		Jobs.waitUntil("unkept", () -> has(show, R.id.wendacomment, "收藏"));
		// The toast text is trimmed before it is compared.
		assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast().trim());
	}

	/** The masters tab tapped while the category's questions still load shows its masters. */
	@Test
	public void mastersTabTappedWhileTheQuestionsLoad() {
		WendaHome home = Jobs.start(WendaHome.class);
		Jobs.click(home, R.id.wendatype_wx);
		TypeWendaList upkeep;
		// Holds the Store's monitor while the list opens and the masters tab is tapped, so any
		// server work that locks the same Store waits until the tap is made. The masters must
		// still appear after that.
		synchronized (db) {
			upkeep = Jobs.follow(home, TypeWendaList.class);
			Jobs.click(upkeep, R.id.twolayout);
		}
		Jobs.waitUntil("its masters", () -> screen(upkeep).contains("王师傅"));
	}

	/** A search that failed for want of network is followed by one that finds. */
	@Test
	public void searchFindsAfterAFailedSearch() {
		SearchWenDaHead search = Jobs.start(SearchWenDaHead.class);
		// The live address is saved and then replaced with Jobs.NO_SERVER, so the first search
		// fails. It is put back before the second search.
		String live = Constants.server;
		Constants.server = Jobs.NO_SERVER;
		search(search, "异响");
		// The progress area going GONE marks the failed search as over.
		Jobs.waitUntil("the failed search", () -> search.findViewById(R.id.progresslayout).getVisibility() == View.GONE);
		Constants.server = live;
		search(search, "异响");
		Jobs.waitUntil("a match", () -> screen(search).contains("冷车启动发动机异响"));
	}

	/** A category's list, opened as its tile on the home does. */
	private static TypeWendaList category(String scope, String title) {
		// "sope" is the extra key the list reads for its category, given with the title shown on
		// the screen.
		return Jobs.start(TypeWendaList.class, new Intent().putExtra("sope", scope).putExtra("title", title));
	}

	private int favourites(String sctype, String id) {
		// Counts favourite rows of one kind for one target. Both fields are compared as text
		// through Store.text, so a stored number and a string match alike.
		return db.where("favourites", f -> Store.text(f.get("sctype")).equals(sctype) && Store.text(f.get("linkid")).equals(id)).size();
	}

	private static void search(SearchWenDaHead search, String words) {
		View box = search.findViewById(R.id.searchTextView);
		Jobs.type(search, R.id.searchTextView, words);
		// The search is submitted by an Enter key-down dispatched to the box; typing alone does
		// not run it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** A large photo picked for an answer or a question is previewed near the screen's width, not at full size. */
	@Test
	public void largePhotosArePreviewedNearTheScreensWidth() throws Exception {
		Jobs.login("chezhu", "123456");
		// A 4000×3000 grey PNG encoded in memory serves as the "large photo".
		BufferedImage image = new BufferedImage(4000, 3000, BufferedImage.TYPE_BYTE_GRAY);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		ImageIO.write(image, "png", photo);
		int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		// The same bytes go to both the answer screen (for question 4) and the ask screen. Each
		// preview must be narrower than twice the display width; with a 480 px display, for
		// example, a preview up to 959 px passes and the full 4000 fails.
		for (Activity page : new Activity[] { Jobs.start(WenDahuifu.class, new Intent().putExtra("fid", "4")), Jobs.start(MyTiwen.class) }) {
			pickPicture(page, photo.toByteArray());
			Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.picture)).getDrawable()).getBitmap();
			assertTrue(shown.getWidth() + " wide", shown.getWidth() < 2 * screen);
		}
	}

	private static void pickPicture(Activity screen, byte[] png) {
		// The picture button opens a chooser dialog, and item 0 is the gallery pick.
		Jobs.click(screen, R.id.images_sl);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Takes the intent started for a result. If the same intent also sits in the plain started
		// queue, it is dropped there so that a later follow does not open the gallery.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Intent started = shadowOf(screen).peekNextStartedActivity();
		if (started != null && started.filterEquals(pick)) {
			shadowOf(screen).getNextStartedActivity();
		}
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registers the bytes for the fixed content Uri on every call, since each stream can be
		// read only once.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		// Delivers RESULT_OK with that Uri, as the gallery would, so the screen reads and previews
		// the image.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private void pickCategory(MyTiwen ask, int tab, String category) {
		Jobs.click(ask, R.id.type_liner);
		WendaTypeList picker = Jobs.follow(ask, WendaTypeList.class);
		// The picker's first tab must have loaded before another tab is tapped.
		Jobs.waitUntil("the first tab", () -> ((ListView) picker.findViewById(R.id.data_list)).getAdapter() != null);
		Jobs.click(picker, tab);
		Jobs.waitUntil("the categories", () -> screen(picker).contains(category));
		clickRow(picker, R.id.line_select, category);
		// Returns the picker's result to the asking screen with request code 100.
		Jobs.giveResult(ask, 100, picker);
	}

	private static void waitDialog(String message) {
		Jobs.waitUntil(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The dialog is dismissed and the shadow's record reset, so the next waitDialog cannot
		// match this dialog again.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
	}

	/** Taps the view of that id in the shown row that holds the text. */
	private static void clickRow(Activity a, int id, String text) {
		List<View> found = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), id, found);
		for (View v : found) {
			View row = v;
			// Climbs from the matched view to the row, meaning the ancestor whose parent is a
			// ListView, or the root when there is none. The text is then matched against the whole
			// row.
			while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) {
				row = (View) row.getParent();
			}
			if (Jobs.screenText(row).contains(text)) {
				v.performClick();
				// Idles the main looper so that anything the tap posted runs before the caller
				// continues.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Fails with the screen's full text so the missing row can be seen.
		throw new AssertionError("no row with " + text + " in\n" + screen(a));
	}

	/**
	 * Depth-first and preorder: the view itself is checked before its children, so every view with
	 * the id is found, not just the first.
	 */
	private static void collect(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	/** Whether the view of that id is on the screen and reads the text. */
	private static boolean has(Activity a, int id, String text) {
		View v = a.findViewById(id);
		// False when no view has the id or when it is not a TextView; the text must match exactly.
		return v instanceof TextView && ((TextView) v).getText().toString().equals(text);
	}

	/**
	 * Repeats the scroll on every check because new rows can arrive between checks. A timeout is
	 * rethrown with the screen's text.
	 */
	private static void waitFor(Activity a, String text) {
		try {
			Jobs.waitUntil(text, () -> {
				// scrolls to the list's end, as a reader would
				List<View> lists = new ArrayList<View>();
				collect(a.getWindow().getDecorView(), R.id.data_list, lists);
				for (View v : lists) {
					((ListView) v).setSelection(((ListView) v).getCount() - 1);
				}
				return screen(a).contains(text);
			});
		} catch (AssertionError e) {
			throw new AssertionError(text + " not in\n" + screen(a));
		}
	}

	/**
	 * All the text under the window's decor view, read through Jobs.screenText; the waits and row
	 * lookups search this.
	 */
	private static String screen(Activity a) {
		return Jobs.screenText(a.getWindow().getDecorView());
	}
}
