package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixroria.client.ui.AddBankCard;
import com.ixroria.client.ui.CongMoney;
import com.ixroria.client.ui.DaShangMoney;
import com.ixroria.client.ui.DataList;
import com.ixroria.client.ui.MyCardList;
import com.ixroria.client.ui.MyPurse;
import com.ixroria.client.ui.RePayPassword;
import com.ixroria.client.ui.SendSuccess;
import com.ixroria.client.ui.SzPayPassword;
import com.ixroria.client.ui.TxMoney;
import com.ixroria.client.ui.TxMoneySend;
import com.ixroria.client.ui.UserMore;
import com.ixroria.client.ui.WendaAnswerShow;
import com.ixroria.client.ui.WjPayPass;
import com.ixroria.client.ui.ZhangDList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	@Before
	public void setUp() {
		Jobs.reset();
	}

	@After
	public void tearDown() throws Exception {
		Jobs.settle();
	}

	/** The me tab opens the wallet with the stored balance; with no pay password yet it leads to setting one. */
	@Test
	public void walletShowsBalanceAndAsksForAPayPassword() {
		Jobs.login("chezhu", "123456");
		UserMore more = Jobs.start(UserMore.class);
		Jobs.click(more, R.id.qianbaoline);
		MyPurse purse = Jobs.follow(more, MyPurse.class);
		Jobs.waitUntil("the balance", () -> Jobs.text(purse, R.id.money).equals("200.00"));
		assertEquals("老车主", Jobs.text(purse, R.id.name));
		answer(waitDialog("您还没设置支付密码"), DialogInterface.BUTTON_POSITIVE);
		Jobs.follow(purse, SzPayPassword.class);
	}

	/** The pay password is set with a question picked from the server's list, then used. */
	@Test
	public void setsThePayPasswordWithASecurityQuestion() {
		Jobs.login("chezhu", "123456");
		SzPayPassword set = Jobs.start(SzPayPassword.class);
		Jobs.type(set, R.id.loginpassword, "123456");
		Jobs.type(set, R.id.paypassword, "888888");
		Jobs.type(set, R.id.fupaypassword, "888888");
		pick(set, R.id.layout_baohuinfo, 1);
		assertEquals("您出生的城市是？", Jobs.text(set, R.id.baohutype_field));
		Jobs.type(set, R.id.baohutxt, "上海");
		Jobs.click(set, R.id.comment);
		assertTrue(Jobs.text(done(set), R.id.title).contains("支付密码设置成功"));
		JsonObject wallet = wallet(1);
		assertEquals("888888", wallet.get("paypassword").getAsString());
		assertEquals("2", wallet.get("questionid").getAsString());
	}

	/** The old pay password changes it, the answer to the question resets it; wrong ones are refused. */
	@Test
	public void changesAndResetsThePayPassword() {
		Jobs.login("xiaoli", "111111");
		RePayPassword change = Jobs.start(RePayPassword.class);
		Jobs.type(change, R.id.passwordfield, "000000");
		Jobs.type(change, R.id.newpasswordfield, "777777");
		Jobs.type(change, R.id.fupasswordField, "777777");
		Jobs.click(change, R.id.comment);
		waitDialog("原支付密码错误");
		Jobs.type(change, R.id.passwordfield, "666666");
		Jobs.click(change, R.id.comment);
		assertTrue(Jobs.text(done(change), R.id.title).contains("支付密码修改成功"));
		assertEquals("777777", wallet(3).get("paypassword").getAsString());

		Jobs.click(change, R.id.wjrepaypass);
		WjPayPass reset = Jobs.follow(change, WjPayPass.class);
		Jobs.waitUntil("the question", () -> Jobs.text(reset, R.id.typetitle).equals("您出生的城市是？"));
		Jobs.type(reset, R.id.passwrod, "555555");
		Jobs.type(reset, R.id.typetxt, "上海");
		Jobs.click(reset, R.id.comment);
		waitDialog("密保答案错误");
		Jobs.type(reset, R.id.typetxt, "北京");
		Jobs.click(reset, R.id.comment);
		assertTrue(Jobs.text(done(reset), R.id.title).contains("修改成功"));
		assertEquals("555555", wallet(3).get("paypassword").getAsString());
	}

	/** A card is added with the SMS code, listed, and chosen as the withdrawal card. */
	@Test
	public void addsAndChoosesABankCard() {
		Jobs.login("xiaoli", "111111");
		MyCardList cards = Jobs.start(MyCardList.class);
		ListView list = cards.findViewById(R.id.card_list);
		Jobs.waitUntil("the stored card", () -> list.getCount() == 1);
		Jobs.click(cards, R.id.card_add);
		IntentForResult request = shadowOf(cards).getNextStartedActivityForResult();
		shadowOf(cards).getNextStartedActivity();
		AddBankCard add = Robolectric.buildActivity(AddBankCard.class, request.intent).setup().get();
		Jobs.type(add, R.id.cardname, "李小丽");
		Jobs.type(add, R.id.cardid, "6222020012345678");
		pick(add, R.id.layout_bankinfo, 0);
		assertEquals("中国工商银行", Jobs.text(add, R.id.bankname));
		Jobs.type(add, R.id.regsmstxt, sms(add, "13800000003"));
		Jobs.click(add, R.id.comment);
		Jobs.waitUntil("the card stored", add::isFinishing);
		shadowOf(cards).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		Jobs.waitUntil("two cards", () -> list.getCount() == 2);
		String screen = rows(list);
		assertTrue(screen, screen.contains("中国工商银行") && screen.contains("6222020012345678"));

		list.getChildAt(1).findViewById(R.id.layout).performClick();
		Jobs.waitUntil("the list reopened", cards::isFinishing);
		Jobs.follow(cards, MyCardList.class);
		assertEquals(1, Store.get().find("bankcards", "bank", "6222020012345678").get("check").getAsInt());
		assertEquals(0, Store.get().find("bankcards", "id", "1").get("check").getAsInt());
	}

	/** A withdrawal to the chosen card with the SMS code and pay password lowers the balance. */
	@Test
	public void withdrawsToTheChosenCard() {
		Jobs.login("xiaoli", "111111");
		MyPurse purse = Jobs.start(MyPurse.class);
		Jobs.click(purse, R.id.tixianlinear);
		TxMoney amount = Jobs.follow(purse, TxMoney.class);
		Jobs.waitUntil("the card", () -> Jobs.text(amount, R.id.zhanghao).contains("招商银行"));
		Jobs.type(amount, R.id.money, "5000");
		assertTrue(Jobs.text(amount, R.id.money).endsWith("50.00"));
		Jobs.click(amount, R.id.comment);
		TxMoneySend send = Jobs.follow(amount, TxMoneySend.class);
		Jobs.type(send, R.id.regsmstxt, sms(send, "13800000003"));
		Jobs.type(send, R.id.password, "666666");
		Jobs.click(send, R.id.comment);
		String content = Jobs.text(done(send), R.id.content);
		assertTrue(content, content.contains("50.00元") && content.contains("李小丽 招商银行 6225880012345678"));
		assertEquals("350.00", wallet(3).get("money").getAsString());
	}

	/** A tip from an answer moves the chosen amount from the tipper to the answer's author and shows on the answer. */
	@Test
	public void tipsTheAnswerer() {
		Jobs.login("xiaoli", "111111");
		WendaAnswerShow show = Jobs.start(WendaAnswerShow.class, new Intent().putExtra("id", "1"));
		Jobs.waitUntil("the answer", () -> Jobs.text(show, R.id.name).length() > 0);
		String name = Jobs.text(show, R.id.name);
		Jobs.click(show, R.id.wendadashang);
		DaShangMoney tip = Jobs.follow(show, DaShangMoney.class);
		Jobs.click(tip, R.id.moneylinear2);
		Jobs.click(tip, R.id.comment);
		answer(waitDialog("确认支付：20元"), DialogInterface.BUTTON_POSITIVE);
		TxMoneySend send = Jobs.follow(tip, TxMoneySend.class);
		Jobs.type(send, R.id.regsmstxt, sms(send, "13800000003"));
		Jobs.type(send, R.id.password, "666666");
		Jobs.click(send, R.id.comment);
		SendSuccess done = done(send);
		assertTrue(Jobs.text(done, R.id.title).contains("打赏完成"));
		assertTrue(Jobs.text(done, R.id.content).contains(name + "师傅打赏20元"));
		assertEquals("380.00", wallet(3).get("money").getAsString());
		assertEquals("20.00", wallet(2).get("money").getAsString());
		WendaAnswerShow again = Jobs.start(WendaAnswerShow.class, new Intent().putExtra("id", "1"));
		Jobs.waitUntil("the answer's tips", () -> Jobs.text(again, R.id.moneynum).equals("20.00"));
	}

	/** The statement lists the user's movements by day, with the totals in and out. */
	@Test
	public void statementListsMovementsWithTotals() {
		Jobs.login("xiaoli", "111111");
		ZhangDList statement = Jobs.start(ZhangDList.class);
		Jobs.waitUntil("the totals", () -> Jobs.text(statement, R.id.cashin).equals("500.00元"));
		assertEquals("100.00元", Jobs.text(statement, R.id.cashout));
		ListView list = statement.findViewById(R.id.zhangd_list);
		Jobs.waitUntil("the days", () -> list.getCount() == 2);
		String screen = rows(list);
		assertTrue(screen, screen.indexOf("2026-11-20") < screen.indexOf("2026-11-03"));
		assertTrue(screen, screen.contains("招商银行 尾号5678") && screen.contains("-100.00"));
	}

	/** The top-up screen picks a preset or a typed amount (it has no submit). */
	@Test
	public void topUpPicksAnAmount() {
		CongMoney top = Jobs.start(CongMoney.class);
		Jobs.click(top, R.id.moneylinear4);
		assertEquals(View.VISIBLE, top.findViewById(R.id.money).getVisibility());
		Jobs.type(top, R.id.money, "1234");
		assertTrue(Jobs.text(top, R.id.money).endsWith("12.34"));
		Jobs.click(top, R.id.moneylinear3);
		assertEquals(View.GONE, top.findViewById(R.id.money).getVisibility());
	}

	/** The server refuses a payment with a wrong SMS code, a wrong pay password or more than the balance. */
	@Test
	public void paymentsAreRefusedWithTheServersReason() {
		Jobs.login("xiaoli", "111111");
		TxMoneySend send = Jobs.start(TxMoneySend.class, new Intent().putExtra("type", "0").putExtra("aid", "")
				.putExtra("name", "").putExtra("money", "50.00").putExtra("bankinfo", ""));
		String code = sms(send, "13800000003");
		Jobs.type(send, R.id.regsmstxt, code.equals("000000") ? "111111" : "000000");
		Jobs.type(send, R.id.password, "666666");
		Jobs.click(send, R.id.comment);
		waitDialog("手机验证码错误");
		Jobs.type(send, R.id.regsmstxt, code);
		Jobs.type(send, R.id.password, "123123");
		Jobs.click(send, R.id.comment);
		waitDialog("支付密码错误");

		TxMoneySend big = Jobs.start(TxMoneySend.class, new Intent().putExtra("type", "0").putExtra("aid", "")
				.putExtra("name", "").putExtra("money", "400.01").putExtra("bankinfo", ""));
		Jobs.type(big, R.id.regsmstxt, code);
		Jobs.type(big, R.id.password, "666666");
		Jobs.click(big, R.id.comment);
		waitDialog("余额不足");
		assertEquals("400.00", wallet(3).get("money").getAsString());
		assertEquals(2, Store.get().where("paylogs", l -> l.get("uid").getAsInt() == 3).size());
	}

	/** Setting a pay password needs the login password, and a card needs the SMS code. */
	@Test
	public void passwordAndCardAreRefusedWithTheServersReason() {
		Jobs.login("chezhu", "123456");
		SzPayPassword set = Jobs.start(SzPayPassword.class);
		Jobs.type(set, R.id.loginpassword, "654321");
		Jobs.type(set, R.id.paypassword, "888888");
		Jobs.type(set, R.id.fupaypassword, "888888");
		pick(set, R.id.layout_baohuinfo, 0);
		Jobs.type(set, R.id.baohutxt, "王芳");
		Jobs.click(set, R.id.comment);
		waitDialog("车帮密码错误");
		assertEquals("", wallet(1).get("paypassword").getAsString());

		AddBankCard add = Jobs.start(AddBankCard.class);
		Jobs.type(add, R.id.cardname, "Zhang San");
		Jobs.type(add, R.id.cardid, "6222020012345678");
		pick(add, R.id.layout_bankinfo, 1);
		String code = sms(add, "13800000001");
		Jobs.type(add, R.id.regsmstxt, code.equals("000000") ? "111111" : "000000");
		Jobs.click(add, R.id.comment);
		waitDialog("手机验证码错误");
		assertTrue(Store.get().where("bankcards", c -> c.get("uid").getAsInt() == 1).isEmpty());
	}

	/** A card number of 13 digits is refused with the message asking for 16 to 25 digits; no card is added. */
	@Test
	public void tooShortCardNumberIsRefused() {
		Jobs.login("xiaoli", "111111");
		AddBankCard add = Jobs.start(AddBankCard.class);
		Jobs.type(add, R.id.cardname, "李小丽");
		Jobs.type(add, R.id.cardid, "6222020012345");
		pick(add, R.id.layout_bankinfo, 0);
		Jobs.type(add, R.id.regsmstxt, sms(add, "13800000003"));
		Jobs.click(add, R.id.comment);
		assertEquals("请正确输入银行卡号(长度为16~25位).", ShadowToast.getTextOfLatestToast());
		Jobs.runFor(500);
		assertFalse(add.isFinishing());
		assertEquals(1, Store.get().where("bankcards", c -> c.get("uid").getAsInt() == 3).size());
	}

	/** The SMS code asked for again at once, on the withdrawal and on a new card, keeps the screen up; so does a code that comes after the card screen closed. */
	@Test
	public void smsCodeAskedAgainOrAfterTheScreenClosed() {
		Jobs.login("xiaoli", "111111");
		TxMoneySend send = Jobs.start(TxMoneySend.class, new Intent().putExtra("type", "0").putExtra("aid", "")
				.putExtra("name", "").putExtra("money", "50.00").putExtra("bankinfo", ""));
		smsTwice(send);
		assertFalse(send.isFinishing());

		ActivityController<AddBankCard> add = Robolectric.buildActivity(AddBankCard.class,
				new Intent().setClassName("com.ixroria", AddBankCard.class.getName())).setup();
		smsTwice(add.get());
		JsonObject last = code("13800000003");
		Jobs.click(add.get(), R.id.regsmsbutton);
		add.pause().stop().destroy();
		Jobs.waitUntil("the next code", () -> code("13800000003") != last);
		Jobs.runFor(500);
	}

	/** Taps the picker, chooses row `row` of the DataList it opens and hands the choice back. */
	private static void pick(Activity from, int picker, int row) {
		Jobs.click(from, picker);
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		DataList data = Robolectric.buildActivity(DataList.class, request.intent).setup().get();
		ListView list = data.findViewById(R.id.data_list);
		Jobs.waitUntil("the choices", () -> list.getCount() > row);
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.line_select).performClick();
		assertTrue(data.isFinishing());
		shadowOf(from).receiveResult(request.intent, shadowOf(data).getResultCode(), shadowOf(data).getResultIntent());
	}

	/** Asks for the SMS code on the screen and reads the code the server issued for the mobile. */
	private static String sms(Activity screen, String mobile) {
		Jobs.click(screen, R.id.regsmsbutton);
		Jobs.waitUntil("the SMS code", () -> Store.get().find("smscodes", "mobile", mobile) != null);
		return code(mobile).get("code").getAsString();
	}

	/** The server's record of the latest code it issued for the mobile. */
	private static JsonObject code(String mobile) {
		return Store.get().find("smscodes", "mobile", mobile);
	}

	/** Asks for xiaoli's SMS code, and again as soon as the server sent it, and lets the second reply reach the screen. */
	private static void smsTwice(Activity screen) {
		for (int i = 0; i < 2; i++) {
			JsonObject before = code("13800000003");
			Jobs.click(screen, R.id.regsmsbutton);
			Jobs.waitUntil("a new code", () -> code("13800000003") != before);
		}
		Jobs.runFor(500);
	}

	/** Waits for the "done" screen that the form opens. */
	private static SendSuccess done(Activity form) {
		Jobs.waitUntil("the done screen", () -> shadowOf(form).peekNextStartedActivity() != null);
		return Jobs.follow(form, SendSuccess.class);
	}

	private static AlertDialog waitDialog(String message) {
		Jobs.waitUntil("a dialog saying " + message, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(message);
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Jobs.waitUntil("the dialog closed", () -> !dialog.isShowing());
	}

	private static String rows(ListView list) {
		shadowOf(list).populateItems();
		return Jobs.screenText(list);
	}

	private static JsonObject wallet(int uid) {
		return Store.get().find("wallets", "uid", Integer.toString(uid));
	}
}
