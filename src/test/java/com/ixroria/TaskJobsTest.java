package com.ixroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixroria.client.ShareList;
import com.ixroria.client.ui.ErcodeScanActivity;
import com.ixroria.client.ui.MyTaoJing;
import com.ixroria.client.ui.RewardList;
import com.ixroria.client.ui.ScanErcodeDialog;
import com.ixroria.client.ui.TaoJingBangdang;
import com.ixroria.client.ui.TaoJingHome;
import com.ixroria.client.ui.TaoJingShow;
import com.ixroria.client.ui.TaojinListFragmentActivity;
import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.util.Constants;
import com.ixroria.widget.ViewFlow;
import com.ixroria.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	@Before
	public void setUp() {
		Jobs.reset();
	}

	@After
	public void tearDown() throws Exception {
		Jobs.settle();
	}

	/** From the start, a home banner opens the task list of open tasks with their participants; a row opens the task. */
	@Test
	public void browseTasksAndReadOne() {
		WendaHome start = StartJobTest.launch();
		((ViewFlow) start.findViewById(R.id.viewflow)).getSelectedView().performClick();
		TaoJingHome home = Jobs.follow(start, TaoJingHome.class);
		String list = waitForRows(home, 2);
		assertTrue(list, list.contains("邀请好友体验车帮管家") && list.contains("已有1人参加"));
		assertTrue("a closed task is not offered: " + list, !list.contains("国庆自驾游分享"));
		ListView rows = (ListView) home.findViewById(R.id.data_list);
		// Rows come newest first: task 2, then task 1.
		row(rows, 1).findViewById(R.id.layout).performClick();
		TaoJingShow show = Jobs.follow(home, TaoJingShow.class);
		Jobs.waitUntil("the task", () -> Jobs.text(show, R.id.title).length() > 0);
		assertEquals("分享车帮师傅，领现金红包", Jobs.text(show, R.id.title));
		assertTrue(Jobs.text(show, R.id.content).contains("奖励现金2元"));
	}

	/** Apply, then share to a WeChat friend, to Moments and by SMS; each share is counted. */
	@Test
	public void applyAndShareATask() {
		Jobs.login("chezhu", "123456");
		TaoJingShow show = openTask("1");
		Jobs.click(show, R.id.share_button);
		Jobs.waitUntil("the share screen", () -> shadowOf(show).peekNextStartedActivity() != null);
		assertEquals(1, rows("duty_applies", 1, 1));
		ShareList share = Jobs.follow(show, ShareList.class);

		Jobs.click(share, R.id.weixinuser);
		Jobs.follow(share, WXEntryActivity.class);
		assertEquals(1, rows("duty_shares", 1, 1));
		Jobs.click(share, R.id.weixinline);
		Jobs.follow(share, WXEntryActivity.class);
		assertEquals(2, rows("duty_shares", 1, 1));

		// The phone's SMS app is opened with the message; when it lands in the outbox it counts.
		Jobs.click(share, R.id.tosms);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("车帮师傅邀您一起参加") && body.contains("dutyid=1"));
		SmsApp.send(body);
		Jobs.waitUntil("the SMS share counted", () -> rows("duty_shares", 1, 1) == 3);

		// The task now reads as joined, and its count and rewards show on the user's tasks.
		assertEquals("继续参与", Jobs.text(openTask("1"), R.id.share_button));
		MyTaoJing mine = Jobs.start(MyTaoJing.class);
		String list = waitForRows(mine, 1);
		assertTrue(list, list.contains("成功参与活动3次") && list.contains("获得奖励6元"));
	}

	/** The share ranking and the reward ranking, counted from the stored shares and rewards. */
	@Test
	public void taskRankings() {
		TaojinListFragmentActivity lists = Jobs.start(TaojinListFragmentActivity.class);
		ViewPager pager = (ViewPager) lists.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		String shares = waitForRows(page(pager, 0), 2);
		assertTrue(shares, shares.indexOf("xiaoli") < shares.indexOf("王师傅") && shares.contains("分享2条次"));
		assertTrue(shares, shares.contains("最近分享：分享车帮师傅，领现金红包"));
		String golds = waitForRows(page(pager, 1), 2);
		assertTrue(golds, golds.indexOf("王师傅") >= 0 && golds.indexOf("王师傅") < golds.indexOf("xiaoli") && golds.contains("4元"));

		TaoJingBangdang bangdang = Jobs.start(TaoJingBangdang.class);
		String list = waitForRows(bangdang, 2);
		assertTrue(list, list.startsWith("xiaoli"));
	}

	/** The top-right menu opens the user's tasks and rewards (and scan, FAQ) on each screen. */
	@Test
	public void menusOpenMyTasksAndRewards() {
		Jobs.login("xiaoli", "111111");
		Class<?>[] targets = { ErcodeScanActivity.class, MyTaoJing.class, RewardList.class, MyTaoJing.class };
		for (Class<? extends Activity> screen : List.of(TaoJingHome.class, TaojinListFragmentActivity.class, TaoJingBangdang.class)) {
			Activity a = Jobs.start(screen);
			for (int i = 0; i < targets.length; i++) {
				Intent next = menu(a, i);
				assertEquals(screen.getSimpleName() + " item " + i, targets[i].getName(), next == null ? null : next.getComponent().getClassName());
				shadowOf(a).getNextStartedActivity();
			}
		}
		TaoJingHome home = Jobs.start(TaoJingHome.class);
		menu(home, 1);
		String tasks = waitForRows(Jobs.follow(home, MyTaoJing.class), 1);
		assertTrue(tasks, tasks.contains("成功参与活动2次") && tasks.contains("获得奖励4元"));
		menu(home, 2);
		RewardList rewards = Jobs.follow(home, RewardList.class);
		String list = waitForRows(rewards, 2);
		assertTrue(Jobs.text(rewards, R.id.daren_num), Jobs.text(rewards, R.id.daren_num).contains("现金:4元"));
		assertTrue(list, list.indexOf("2026-12-03") < list.indexOf("2026-12-02") && list.contains("18:30"));
	}

	/** The camera sees a task's QR code; the dialog's OK opens that task. A frame without one is passed over. */
	@Test
	public void scanATasksQrCode() throws Exception {
		WendaHome home = StartJobTest.launch();
		Jobs.click(home, R.id.qcodeliner);
		ErcodeScanActivity scan = Jobs.follow(home, ErcodeScanActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();

		deliver(camera, frame(size, null));
		Jobs.waitUntil("the next frame asked for", () -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
		assertNull(shadowOf(scan).peekNextStartedActivity());

		deliver(camera, frame(size, Constants.server + "/tj/show?m=duty&dutyid=2"));
		Jobs.waitUntil("the scan dialog", () -> shadowOf(scan).peekNextStartedActivity() != null);
		ScanErcodeDialog dialog = Jobs.follow(scan, ScanErcodeDialog.class);
		assertTrue(dialog.getWindow().isFloating());
		tap(dialog.getWindow().getDecorView(), "确定");
		TaoJingShow show = Jobs.follow(dialog, TaoJingShow.class);
		Jobs.waitUntil("the task", () -> Jobs.text(show, R.id.title).length() > 0);
		assertEquals("邀请好友体验车帮管家", Jobs.text(show, R.id.title));
	}

	/** A scanned address with '&' but no task id opens the dialog; one with more after the task id opens that task. */
	@Test
	public void scannedAddressesWithOtherParameters() {
		Jobs.start(ScanErcodeDialog.class, new Intent().putExtra("url", "http://example.com/page?a=1&b=2"));
		ScanErcodeDialog dialog = Jobs.start(ScanErcodeDialog.class,
				new Intent().putExtra("url", Constants.server + "/tj/show?m=duty&dutyid=2&from=qr"));
		tap(dialog.getWindow().getDecorView(), "确定");
		Intent next = shadowOf(dialog).getNextStartedActivity();
		assertEquals(TaoJingShow.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("dutyid"));
	}

	/** Refusals shown to the user: not logged in, a closed task, an unknown task. */
	@Test
	public void refusalsAreShown() {
		TaoJingShow show = openTask("1");
		Jobs.click(show, R.id.share_button);
		assertEquals("请先登录", Jobs.alert());
		Jobs.login("chezhu", "123456");
		show = openTask("3");
		Jobs.click(show, R.id.share_button);
		assertEquals("该任务已结束", Jobs.alert());
		assertEquals(0, rows("duty_applies", 1, 3));
		openTask("9");
		assertEquals("对不起,暂无相关信息!", Jobs.alert());
	}

	/** Taps the shown view with that text. */
	private static boolean tap(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The camera hands one frame to the preview callback asked for, which is then used up. */
	private static void deliver(Camera camera, byte[] frame) {
		shadowOf(camera).invokePreviewCallback(frame);
		ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);
	}

	private static TaoJingShow openTask(String dutyid) {
		ShadowAlertDialog.reset();
		TaoJingShow show = Jobs.start(TaoJingShow.class, new Intent().putExtra("dutyid", dutyid));
		Jobs.waitUntil("the task " + dutyid, () -> Jobs.text(show, R.id.title).length() > 0 || message() != null);
		return show;
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Rows of a task table for the user and task. */
	private static int rows(String table, int uid, int dutyid) {
		synchronized (Store.get()) {
			return Store.get().where(table, r -> r.get("uid").getAsInt() == uid && r.get("dutyid").getAsInt() == dutyid).size();
		}
	}

	/** Opens the screen's top-right menu, taps the item and returns the screen it started. */
	private static Intent menu(Activity screen, int item) {
		Jobs.click(screen, R.id.btn_show_ordered);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lsv_content);
		assertEquals(4, list.getAdapter().getCount());
		row(list, item).performClick();
		assertTrue(!popup.isShowing());
		return shadowOf(screen).peekNextStartedActivity();
	}

	/** The view of the pager's page, once the pager has made it. */
	private static View page(ViewPager pager, int position) {
		Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
		Jobs.waitUntil("page " + position, () -> fragment.getView() != null);
		return fragment.getView();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String waitForRows(Activity screen, int count) {
		return waitForRows(screen.getWindow().getDecorView(), count);
	}

	/** Waits until the list under the view holds the rows, and returns their text as read on screen. */
	private static String waitForRows(View view, int count) {
		ListView list = (ListView) view.findViewById(R.id.data_list);
		Jobs.waitUntil(count + " rows", () -> list.getAdapter() != null && rowCount(list.getAdapter()) == count);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			View row = list.getAdapter().getView(i, null, list);
			row.measure(0, 0);
			text.append(Jobs.screenText(row));
		}
		return text.toString();
	}

	private static int rowCount(ListAdapter adapter) {
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			n += adapter.getItemViewType(i) >= 0 ? 1 : 0;
		}
		return n;
	}

	/** A camera preview frame (NV21): white, with the QR code of the text in the middle if one is given. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 0xff);
		java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
		if (text != null) {
			int side = Math.min(size.width, size.height) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (size.width - side) / 2;
			int top = (size.height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						frame[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		return frame;
	}

	/** The phone's SMS app, as far as ShareList sees it: what was sent lands in the outbox. */
	public static class SmsApp extends ContentProvider {
		private static final List<String> outbox = new ArrayList<>();

		static void send(String body) {
			Robolectric.setupContentProvider(SmsApp.class, "sms");
			outbox.add(0, body);
			RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/outbox"), null);
			shadowOf(Looper.getMainLooper()).idle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			for (String body : outbox) {
				cursor.addRow(new Object[] { body });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
