/*
 * Robolectric tests that drive the app's account screens end to end against a stub server whose
 * data sits in Store. The screens covered are login, registration, password reset and change,
 * settings, profile edits, avatar upload, mobile rebinding, system messages and the background
 * message poll. Each test starts activities with Jobs, types into fields and clicks views. It
 * waits for the asynchronous answers with Jobs.waitUntil, then asserts on views, toasts, alerts,
 * activity results or Store rows. setUp resets Jobs and clears the locally kept user and the login
 * flags before each test, and tearDown lets pending work settle after it.
 */
package com.ixroria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.client.Login;
import com.ixroria.client.MianService;
import com.ixroria.client.MobileReg;
import com.ixroria.client.MobileRem;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.LocalAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.ui.AboutActivity;
import com.ixroria.client.ui.CheyHomeShow;
import com.ixroria.client.ui.CityList;
import com.ixroria.client.ui.ForgetPassWordActivity;
import com.ixroria.client.ui.ForgetPassWordTwoActivity;
import com.ixroria.client.ui.OptionSex;
import com.ixroria.client.ui.RePassword;
import com.ixroria.client.ui.RenZhenEdit_Info;
import com.ixroria.client.ui.UserFankui;
import com.ixroria.client.ui.UserInfo;
import com.ixroria.client.ui.UserMore;
import com.ixroria.client.ui.UserOptions;
import com.ixroria.client.ui.UsericonOption;
import com.ixroria.client.ui.WenDaShow;
import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.ui.XtMessageList;
import com.ixroria.client.util.Constants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	@Before
	public void setUp() {
		Jobs.reset();
		// Blanks the locally remembered user so no earlier test's name reaches Login. The first
		// test shows that Login prefills its name field from this record.
		LocalAccessor.getInstance(RuntimeEnvironment.getApplication()).updateUser("", "", -1);
		// The automatic login checked at the end of the first test runs with this flag set to
		// true.
		ApiAccessor.isautologin = true;
		MainApplication.isrelogin = 0;
	}

	@After
	public void tearDown() throws Exception {
		// Settling here keeps work started by one test from running on into the next.
		Jobs.settle();
	}

	/** The me tab opens Login; the typed name and password log in, the user is kept and remembered, and the next Login logs in by itself. */
	@Test
	public void logInKeepsTheUserAndLogsInByItselfNextTime() throws Exception {
		// With no session, opening the me tab leads on to Login, and follow returns that started
		// screen.
		Login login = Jobs.follow(Jobs.start(UserMore.class), Login.class);
		Jobs.type(login, R.id.username_field, "chezhu");
		Jobs.type(login, R.id.password_field, "123456");
		Jobs.click(login, R.id.login_button);
		Jobs.waitUntil("login to close", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The logged-in user is read back from the serialized object SettingUtil keeps; uid 1
		// belongs to the seeded account used here.
		assertEquals(1, SettingUtil.deSerialization(SettingUtil.getObject()).uid);
		assertEquals("chezhu", LocalAccessor.getInstance(login).getusername());
		UserMore more = Jobs.start(UserMore.class);
		Jobs.waitUntil("the me tab", () -> Jobs.text(more, R.id.name).equals("老车主"));

		// Dropping the saved object means the second Login cannot reuse the session. Reaching uid
		// 1 again therefore takes the remembered name and the automatic login.
		SettingUtil.saveObject(null);
		Login again = Jobs.start(Login.class);
		assertEquals("chezhu", Jobs.text(again, R.id.username_field));
		Jobs.waitUntil("the automatic login", again::isFinishing);
		assertEquals(1, SettingUtil.deSerialization(SettingUtil.getObject()).uid);
	}

	/** Login's refusals: empty fields (the app's toast), a wrong password and an unknown name (the server's message). */
	@Test
	public void logInRefusals() {
		// An empty password is refused by the app itself, before any request, which is why the
		// toast is checked at once.
		Login login = logIn("chezhu", "");
		assertEquals("用户名和密码不能为空!", ShadowToast.getTextOfLatestToast());
		Jobs.type(login, R.id.password_field, "000000");
		Jobs.click(login, R.id.login_button);
		// Jobs.alert returns the text of the dialog raised for the server's refusal.
		assertEquals("密码错误,请重新输入", Jobs.alert());
		// The password field still holds the wrong value, so only the unknown name decides this
		// refusal.
		Jobs.type(login, R.id.username_field, "nobody");
		Jobs.click(login, R.id.login_button);
		assertEquals("用户名不存在", Jobs.alert());
		assertFalse(login.isFinishing());
		// No refused attempt fills the logged-in user.
		assertNull(ApiAccessor.user_req);
	}

	/** With no network, logging in says it failed and asks to check the network; Login stays open. */
	@Test
	public void logInWithoutNetworkSaysSo() {
		// Pointing the client at a server that cannot be reached makes the login request itself
		// fail.
		Constants.server = Jobs.NO_SERVER;
		Login login = logIn("chezhu", "123456");
		// The failure arrives asynchronously, so the test waits for the toast rather than reading
		// it at once.
		Jobs.waitUntil("the toast", () -> "登录失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	/** Login -> MobileReg: the server's SMS code registers the mobile, which then logs in. */
	@Test
	public void registerWithTheServersCodeThenLogIn() {
		Login login = Jobs.start(Login.class);
		Jobs.click(login, R.id.reg_button);
		MobileReg reg = Jobs.follow(login, MobileReg.class);
		// askCode waits for the screen to report that the code was sent, so a row for this mobile
		// exists in the stub's SMS table.
		askCode(reg, "13912345678");
		Jobs.type(reg, R.id.edit_code, code("13912345678"));
		Jobs.type(reg, R.id.password1, "abc12345");
		Jobs.type(reg, R.id.password2, "abc12345");
		Jobs.click(reg, R.id.reg_button);
		Jobs.waitUntil("registration", reg::isFinishing);
		// Logging in with the new mobile and password proves the account was created with them.
		Jobs.login("13912345678", "abc12345");
	}

	/** The server refuses a wrong code and a mobile that is already registered. */
	@Test
	public void registerRefusals() {
		MobileReg reg = Jobs.start(MobileReg.class);
		askCode(reg, "13912345678");
		String right = code("13912345678");
		// Picks a code that can never match the issued one: if the server issued "000000",
		// "111111" is typed, otherwise "000000".
		Jobs.type(reg, R.id.edit_code, right.equals("000000") ? "111111" : "000000");
		Jobs.type(reg, R.id.password1, "abc12345");
		Jobs.type(reg, R.id.password2, "abc12345");
		Jobs.click(reg, R.id.reg_button);
		assertEquals("验证码错误", Jobs.alert());
		// A refused code must leave no user row behind for the mobile.
		assertNull(Store.get().find("users", "mobile", "13912345678"));

		// This mobile belongs to a seeded user, so the server refuses it at the code-request step,
		// before any code is typed.
		Jobs.type(reg, R.id.edit_name, "13800000001");
		Jobs.click(reg, R.id.regsmsbutton);
		assertEquals("该手机号已被注册", Jobs.alert());
	}

	/** Forgot password: the code checks the mobile, the new password logs in and the old one no longer does. */
	@Test
	public void resetAForgottenPassword() throws Exception {
		Login login = Jobs.start(Login.class);
		Jobs.click(login, R.id.login_repass);
		ForgetPassWordActivity forget = Jobs.follow(login, ForgetPassWordActivity.class);
		Jobs.type(forget, R.id.edit_name, "13800000001");
		Jobs.click(forget, R.id.regsmsbutton);
		// The screen's own title is not checked here, so the test waits for the issued code to
		// appear in Store.
		Jobs.waitUntil("the code", () -> Store.get().find("smscodes", "mobile", "13800000001") != null);
		Jobs.type(forget, R.id.edit_code, code("13800000001"));
		Jobs.click(forget, R.id.reg_button);
		// Success shows only as the next started activity, so the test waits for one to be queued.
		Jobs.waitUntil("the second step", () -> shadowOf(forget).peekNextStartedActivity() != null);
		ForgetPassWordTwoActivity two = Jobs.follow(forget, ForgetPassWordTwoActivity.class);
		Jobs.type(two, R.id.edit_password, "newpass1");
		Jobs.type(two, R.id.edit_new_password, "newpass1");
		Jobs.click(two, R.id.reg_button);
		Jobs.waitUntil("Login again", () -> shadowOf(two).peekNextStartedActivity() != null);
		Login again = Jobs.follow(two, Login.class);

		// verify returns nonzero for the old password here, just as it does after a refused
		// change.
		assertTrue(ApiAccessor.verify("chezhu", "123456", login) != 0);
		Jobs.type(again, R.id.username_field, "chezhu");
		Jobs.type(again, R.id.password_field, "newpass1");
		Jobs.click(again, R.id.login_button);
		Jobs.waitUntil("the home", () -> shadowOf(again).peekNextStartedActivity() != null);
		// The new password logs in, and Login goes on to the home screen.
		assertEquals(WendaHome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** UserOptions -> RePassword changes the password; a wrong old password is refused with the server's message. */
	@Test
	public void changeTheLoginPassword() throws Exception {
		Jobs.login("chezhu", "123456");
		UserOptions options = Jobs.start(UserOptions.class);
		Jobs.click(options, R.id.repassline);
		RePassword re = Jobs.follow(options, RePassword.class);
		// The old password typed first is wrong, so the server's refusal comes before the change.
		Jobs.type(re, R.id.passwordfield, "654321");
		Jobs.type(re, R.id.newpasswordfield, "changed1");
		Jobs.type(re, R.id.fupasswordField, "changed1");
		Jobs.click(re, R.id.comment);
		assertEquals("旧密码不正确", Jobs.alert());
		Jobs.type(re, R.id.passwordfield, "123456");
		Jobs.click(re, R.id.comment);
		Jobs.waitUntil("the change", re::isFinishing);
		// After the change, verify refuses the old password, and the new one logs in on the next
		// line.
		assertTrue(ApiAccessor.verify("chezhu", "123456", re) != 0);
		Jobs.login("chezhu", "changed1");
	}

	/** Settings: update check, feedback stored by the server, about, and log out to Login, whose login opens the home. */
	@Test
	public void settingsUpdateFeedbackAboutAndLogOut() {
		Jobs.login("chezhu", "123456");
		UserOptions options = Jobs.start(UserOptions.class);
		// The stub reports no newer version, which the app shows as a toast.
		Jobs.click(options, R.id.banbenline);
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

		Jobs.click(options, R.id.fangkuiline);
		UserFankui fankui = Jobs.follow(options, UserFankui.class);
		// Tapping this before typing is what makes the stored feedback carry type "2", asserted
		// below.
		Jobs.click(fankui, R.id.top_button2);
		Jobs.type(fankui, R.id.content, "登录后头像有时不显示");
		Jobs.type(fankui, R.id.contact, "13800000001");
		Jobs.click(fankui, R.id.comment);
		Jobs.waitUntil("the feedback", fankui::isFinishing);
		// The feedback row is looked up by the logged-in user's uid "1".
		assertEquals("登录后头像有时不显示", Store.text(Store.get().find("feedback", "uid", "1").get("content")));
		assertEquals("2", Store.text(Store.get().find("feedback", "uid", "1").get("type")));

		Jobs.click(options, R.id.appinfoline);
		AboutActivity about = Jobs.follow(options, AboutActivity.class);
		// The about screen's whole view tree is searched, so the text can sit in any view.
		assertTrue(Jobs.screenText(about.getWindow().getDecorView()).contains(about.getString(R.string.about_text)));

		// Logging out finishes the settings screen, clears the saved user and the session id, and
		// opens Login.
		Jobs.click(options, R.id.zhanghaoline);
		Login login = Jobs.follow(options, Login.class);
		assertTrue(options.isFinishing());
		assertNull(SettingUtil.getObject());
		assertEquals("", Constants.sid);
		// A different seeded user logs in after the logout; the logged-in uid of 3 confirms the
		// old session did not stick.
		Jobs.type(login, R.id.username_field, "xiaoli");
		Jobs.type(login, R.id.password_field, "111111");
		Jobs.click(login, R.id.login_button);
		Jobs.waitUntil("the home", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(WendaHome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, ApiAccessor.user_req.uid);
	}

	/** Back from the profile with a new avatar, the me tab loads again and leaves no progress note up. */
	@Test
	public void backFromANewAvatarNoProgressNoteStaysUp() throws Exception {
		Jobs.login("chezhu", "123456");
		// A controller built by hand lets the test pause and resume the me tab around the returned
		// result.
		ActivityController<UserMore> tab = Robolectric.buildActivity(UserMore.class,
				new Intent().setClassName("com.ixroria", UserMore.class.getName())).setup();
		UserMore more = tab.get();
		Jobs.waitUntil("the profile", () -> Jobs.text(more, R.id.name).length() > 0);
		Jobs.click(more, R.id.user_icon_liner);
		// The intent of the profile screen started for a result is kept, so a result can be
		// delivered against it.
		Intent profile = shadowOf(more).getNextStartedActivityForResult().intent;
		tab.pause();
		// Marks that the profile was edited, as the avatar screen does after an upload.
		Constants.isedit = true;
		// Holding the Store's lock keeps the stub server from answering. The reload started by
		// resume is therefore still pending when the block ends.
		synchronized (Store.get()) {
			shadowOf(more).receiveResult(profile, Activity.RESULT_OK, new Intent());
			tab.resume();
		}
		Jobs.settle();
		// Once everything settles, every dialog shown along the way must be closed.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Refusals that come after their screen was left (the session ended meanwhile) show no alert: the me tab's profile, a feedback, a follow. */
	@Test
	public void refusalsAfterTheScreenWasLeftShowNoAlert() throws Exception {
		Jobs.login("chezhu", "123456");
		UserFankui fankui = Jobs.start(UserFankui.class);
		Jobs.type(fankui, R.id.content, "登录后头像有时不显示");
		Jobs.type(fankui, R.id.contact, "13800000001");
		// Another seeded user's page is opened by uid "3" and loaded before the session is ended.
		CheyHomeShow owner = Jobs.start(CheyHomeShow.class, new Intent().putExtra("uid", "3"));
		Jobs.waitUntil("his page", () -> Jobs.text(owner, R.id.name).length() > 0);
		// Resetting the store ends the session, so requests sent afterwards are refused.
		Store.get().reset();
		// Under the lock, each request is sent and its screen left before the server can answer.
		// Every refusal therefore arrives after its screen is gone.
		synchronized (Store.get()) {
			Jobs.click(Jobs.start(UserMore.class), R.id.wendalayout);
			Jobs.click(fankui, R.id.comment);
			fankui.finish();
			Jobs.click(owner, R.id.guanzhulayout);
			owner.finish();
		}
		Jobs.settle();
		// The latest alert dialog is still a progress dialog, so no refusal raised an alert after
		// it.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	/** The me tab shows the server's profile; UserInfo edits the nickname, which shows again on reopening. */
	@Test
	public void meTabAndProfileEdit() {
		Jobs.login("chezhu", "123456");
		UserMore more = Jobs.start(UserMore.class);
		Jobs.waitUntil("the profile", () -> Jobs.text(more, R.id.name).length() > 0);
		assertEquals("老车主", Jobs.text(more, R.id.name));
		assertEquals("北京", Jobs.text(more, R.id.cityname));
		// These two visibilities come from the seeded profile of uid 1.
		assertEquals(View.VISIBLE, more.findViewById(R.id.mobilecheck).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.isopen).getVisibility());

		Jobs.click(more, R.id.user_icon_liner);
		// loaded returns only once the profile's mobile field is filled.
		UserInfo info = loaded(Jobs.follow(more, UserInfo.class));
		assertEquals("chezhu", Jobs.text(info, R.id.useraccount));
		assertEquals("13800000001", Jobs.text(info, R.id.mobile));
		Jobs.click(info, R.id.ninameline);
		RenZhenEdit_Info edit = Jobs.follow(info, RenZhenEdit_Info.class);
		Jobs.type(edit, R.id.content, "新昵称");
		Jobs.click(edit, R.id.save);
		Jobs.waitUntil("the save", edit::isFinishing);
		// The edit screen's result is handed back to UserInfo under request code 100, which is how
		// the new nickname reaches it.
		Jobs.giveResult(info, 100, edit);
		assertEquals("新昵称", Jobs.text(info, R.id.niname));
		// A fresh UserInfo loads from the server, so the name must have been stored there and not
		// only shown.
		assertEquals("新昵称", Jobs.text(loaded(Jobs.start(UserInfo.class)), R.id.niname));
	}

	/** UserInfo's pickers: sex, province then city from the server's list, and birthday, each stored by the server. */
	@Test
	public void profilePickersAreStored() {
		Jobs.login("chezhu", "123456");
		UserInfo info = loaded(Jobs.start(UserInfo.class));
		Jobs.click(info, R.id.sexline);
		OptionSex sex = Jobs.follow(info, OptionSex.class);
		// The first radio button is stored as sex "2" and shows again as the female label on
		// reopening.
		Jobs.click(sex, R.id.Radio1);
		Jobs.click(sex, R.id.lxbutton);
		// Request code 31 returns the sex picker's result to UserInfo.
		Jobs.giveResult(info, 31, sex);
		Jobs.waitUntil("sex saved", () -> Store.text(Store.get().find("users", "uid", "1").get("sex")).equals("2"));

		Jobs.click(info, R.id.cityline);
		CityList provinces = Jobs.follow(info, CityList.class);
		// Choosing a province opens a second CityList for its cities.
		clickRow(provinces, "广东省");
		CityList cities = Jobs.follow(provinces, CityList.class);
		clickRow(cities, "深圳");
		// Choosing a city finishes the city list, and the province list then passes the choice
		// back under request code 21.
		assertTrue(cities.isFinishing());
		Jobs.giveResult(info, 21, provinces);
		assertEquals("深圳", Jobs.text(info, R.id.city));
		Jobs.waitUntil("city saved", () -> Store.text(Store.get().find("users", "uid", "1").get("cityname")).equals("深圳"));

		Jobs.click(info, R.id.birthline);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May. The server stores birthmonth "5", and
		// the profile later shows "1990-5-6".
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitUntil("birthday saved", () -> Store.text(Store.get().find("users", "uid", "1").get("birthmonth")).equals("5"));

		UserInfo reopened = loaded(Jobs.start(UserInfo.class));
		assertEquals("女", Jobs.text(reopened, R.id.sex));
		assertEquals("深圳", Jobs.text(reopened, R.id.city));
		assertEquals("1990-5-6", Jobs.text(reopened, R.id.birth));
	}

	/** UserInfo -> UsericonOption: the chosen picture goes up and is served at the user's avatar address. */
	@Test
	public void newAvatarIsUploaded() throws Exception {
		Jobs.login("chezhu", "123456");
		UserInfo info = loaded(Jobs.start(UserInfo.class));
		Jobs.click(info, R.id.usericon);
		UsericonOption option = Jobs.follow(info, UsericonOption.class);
		Jobs.click(option, R.id.icon_change);
		// The avatar screen asks for a picture through a pick intent started for a result.
		Intent pick = shadowOf(option).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A short byte array stands for the picture; it must come back unchanged from the server.
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4 };
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The shadow resolver returns these bytes when the app opens the content URI.
		shadowOf(option.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		// Delivering the pick result starts the upload, which ends by finishing the screen with
		// RESULT_OK.
		shadowOf(option).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Jobs.waitUntil("the upload", option::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
		assertTrue(Constants.isedit);
		// The logged-in user's icon address is fetched directly, and the bytes served there must
		// equal the picture.
		try (InputStream in = new URL(ApiAccessor.user_req.icon).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
	}

	/** UserInfo -> MobileRem: a code sent to the new mobile and the login password rebind it; it then logs in and shows. */
	@Test
	public void changeTheBoundMobile() {
		Jobs.login("chezhu", "123456");
		UserInfo info = loaded(Jobs.start(UserInfo.class));
		Jobs.click(info, R.id.mobileline);
		MobileRem rem = Jobs.follow(info, MobileRem.class);
		askCode(rem, "13911112222");
		Jobs.type(rem, R.id.edit_code, code("13911112222"));
		// The code is right but the login password is wrong, so only the password is refused.
		Jobs.type(rem, R.id.password, "000000");
		Jobs.click(rem, R.id.reg_button);
		assertEquals("登录密码错误", Jobs.alert());
		Jobs.type(rem, R.id.password, "123456");
		Jobs.click(rem, R.id.reg_button);
		Jobs.waitUntil("the change", rem::isFinishing);
		// A freshly loaded profile must show the new mobile, and the next line logs in with it.
		assertEquals("13911112222", Jobs.text(loaded(Jobs.start(UserInfo.class)), R.id.mobile));
		Jobs.login("13911112222", "123456");
	}

	/** A user without an account name sets one from UserInfo; it shows on return and logs in. */
	@Test
	public void accountNameIsSetOnceAndShown() {
		// Blanking the stored username of uid 3 makes it an account without a name, so it logs in
		// by mobile.
		Store.get().find("users", "uid", "3").addProperty("username", "");
		Jobs.login("13800000003", "111111");
		UserInfo info = loaded(Jobs.start(UserInfo.class));
		Jobs.click(info, R.id.useraccountline);
		RenZhenEdit_Info edit = Jobs.follow(info, RenZhenEdit_Info.class);
		// The name already belongs to another seeded user, so the server refuses it.
		Jobs.type(edit, R.id.content, "chezhu");
		Jobs.click(edit, R.id.save);
		assertEquals("该账号已被使用", Jobs.alert());
		Jobs.type(edit, R.id.content, "xiaoli2");
		Jobs.click(edit, R.id.save);
		Jobs.waitUntil("the save", edit::isFinishing);
		// As with the nickname, the result comes back under request code 100.
		Jobs.giveResult(info, 100, edit);
		assertEquals("xiaoli2", Jobs.text(info, R.id.useraccount));
		Jobs.login("xiaoli2", "111111");
	}

	/** XtMessageList pages the user's messages, newest first, and a question's message opens WenDaShow. */
	@Test
	public void systemMessagesArePagedAndOpenTheQuestion() {
		Jobs.login("chezhu", "123456");
		XtMessageList list = Jobs.start(XtMessageList.class);
		ListView rows = list.findViewById(R.id.data_list);
		Jobs.waitUntil("the first page", () -> rows.getAdapter() != null);
		// The first page shows ten messages plus one extra row, and the server reports two pages.
		assertEquals(10 + 1, rows.getAdapter().getCount());
		assertEquals(2, ApiAccessor.pagetotal);
		// First visible row 1 with 10 visible out of 11 puts the last row on screen. The idle
		// scroll state that follows is what asks for the next page.
		list.onScroll(rows, 1, 10, 11);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds one row, bringing the count to 12.
		Jobs.waitUntil("the second page", () -> rows.getAdapter().getCount() == 12);

		// The row is built through the adapter, so it exists even though nothing is laid out on
		// screen.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("您的问题有了新的回答。", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.findViewById(R.id.line_select).performClick();
		Intent show = shadowOf(list).getNextStartedActivity();
		assertEquals(WenDaShow.class.getName(), show.getComponent().getClassName());
		// The message carries the question id as "fid", which WenDaShow receives.
		assertEquals("1", show.getStringExtra("fid"));
	}

	/** A second page of system messages that failed to load loads when the list's end is reached again. */
	@Test
	public void systemMessagesLoadTheSecondPageAgainAfterAFailure() throws Exception {
		Jobs.login("chezhu", "123456");
		XtMessageList list = Jobs.start(XtMessageList.class);
		ListView rows = list.findViewById(R.id.data_list);
		Jobs.waitUntil("the first page", () -> rows.getAdapter() != null);
		// The live address is kept so it can be restored after the failed request.
		String live = Constants.server;
		Constants.server = Jobs.NO_SERVER;
		list.onScroll(rows, 1, 10, 11);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The failed request must finish while the server is still unreachable.
		Jobs.settle();
		Constants.server = live;
		// The same end-of-list scroll must ask for the second page again, so the failure did not
		// mark the page as loaded.
		list.onScroll(rows, 1, 10, 11);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitUntil("the second page", () -> rows.getAdapter().getCount() == 12);
	}

	/** After a login, the boot broadcast starts MianService, which polls for the user's new message and notifies it once. */
	@Test
	public void backgroundCheckNotifiesTheNewMessage() {
		Login login = logIn("chezhu", "123456");
		Jobs.waitUntil("login", login::isFinishing);
		Context app = RuntimeEnvironment.getApplication();
		// The boot broadcast is what starts the service; idling the main looper delivers it.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(start);
		// The started intent is resolved through the package manager, because it may name the
		// service only implicitly.
		assertEquals(MianService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);

		// The service is created and started by hand, since Robolectric does not run a service
		// from a start request.
		Robolectric.buildService(MianService.class, start).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Advancing the main looper's clock by ten seconds lets the first scheduled poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Jobs.waitUntil("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification note = shadowOf(manager).getAllNotifications().get(0);
		View shown = note.contentView.apply(app, new FrameLayout(app));
		// The notification's remote view is inflated to read the message text it shows.
		assertEquals("保养提醒:您的车辆即将到达保养里程。", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Sixty more seconds allow a second poll. The test waits until no message is left
		// unnotified, so that poll finds nothing new.
		Jobs.waitUntil("the second poll", () -> Store.get().where("sysmsgs", m -> m.get("notified").getAsInt() == 0).isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// Still exactly one notification: the second poll did not repeat the first.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
	}

	/**
	 * Types and clicks only; callers decide what to wait for next.
	 */
	private static Login logIn(String name, String password) {
		Login login = Jobs.start(Login.class);
		Jobs.type(login, R.id.username_field, name);
		Jobs.type(login, R.id.password_field, password);
		Jobs.click(login, R.id.login_button);
		return login;
	}

	private static void askCode(Activity screen, String mobile) {
		Jobs.type(screen, R.id.edit_name, mobile);
		Jobs.click(screen, R.id.regsmsbutton);
		// Waits on the screen's own title, so the request has been answered by the time askCode
		// returns.
		Jobs.waitUntil("the SMS code", () -> Jobs.text(screen, R.id.regsmstitle).equals("验证码已发送"));
	}

	/** The code the server issued for the mobile, as the user reads it from the SMS. */
	private static String code(String mobile) {
		// find returns null when no code row exists, so calling this before a code was issued
		// throws a NullPointerException.
		return Store.text(Store.get().find("smscodes", "mobile", mobile).get("code"));
	}

	private static UserInfo loaded(UserInfo info) {
		// A filled mobile field is taken as the sign that the profile request has answered.
		Jobs.waitUntil("the profile", () -> Jobs.text(info, R.id.mobile).length() > 0);
		return info;
	}

	/**
	 * Searches rows built through the adapter rather than the list's children, so rows that are
	 * not laid out still count.
	 */
	private static void clickRow(Activity screen, String name) {
		ListView list = screen.findViewById(R.id.city_list);
		Jobs.waitUntil("the list", () -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.value)).getText().toString().equals(name)) {
				row.findViewById(R.id.line_select).performClick();
				// Idling runs the work the row's click posts, such as starting the next screen.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
