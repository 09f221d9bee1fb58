/*
 * Robolectric tests for the order list screen after login: the orders, pickup, done and notice
 * tabs, the radius and fare dialogs, the lock and one-click toggles, taking an order,
 * priority-order alarms, the header and the exit path. Tests read the list through helpers that
 * fetch the top activity's ListView and render rows with its own adapter. They change server
 * behaviour through host.m_Server, with faster polling, released or priority orders and pushed
 * messages, before waiting on host.until. Settings are read back from the QtechPrefs shared
 * preferences. The auto-order timing is reset after each test because it lives in a static field.
 */
package com.meldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.stub.QHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The order list's tabs, dialogs and toggles, taking an order, priority orders, header, exit. */
public class QOrderListTest extends QRunBase {
	@After
	public void restoreTimings() {
		// TM_AutoOrder is static on QAppMgr, so it would outlive the test that changed it; it is
		// put back to 7000 after each one.
		QAppMgr.TM_AutoOrder = 7000;
	}

	ListView list(int id) {
		// Always looks in the current top activity, so a helper call after a screen change reads
		// the new screen.
		return host.top().findViewById(id);
	}

	ListView orders() {
		return list(R.id.lv_items);
	}

	QObjMgr.ObjOrder order(int pos) {
		// ids() walks these in display order, so comparing ids checks the list's sort.
		return (QObjMgr.ObjOrder) orders().getItemAtPosition(pos);
	}

	List<Integer> ids() {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < orders().getCount(); ++i)
			l.add(order(i).m_OrderID);
		return l;
	}

	/** The text a list row shows in view id, drawn by the screen's own adapter. */
	static String row(ListView lv, int pos, int id) {
		// Passing a null convertView makes the adapter build a fresh row, so the text is read even
		// for rows not laid out on screen.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		// Robolectric returns the most recently shown dialog, which may be an older one if none
		// has appeared yet; callers poll for the one they expect.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static SharedPreferences prefs() {
		return QHost.app().getSharedPreferences("QtechPrefs", 0);
	}

	boolean shows(View v, String s) {
		// A depth-first search of the view tree for a TextView whose text equals s exactly; a
		// non-matching leaf returns false.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); ++i)
			if (shows(((ViewGroup) v).getChildAt(i), s))
				return true;
		return false;
	}

	<T extends Activity> T top(Class<T> cls) {
		// Same as QOrderDetailTest's helper but with a 5 s limit and an "on top" failure label.
		assertTrue(cls.getSimpleName() + " on top", host.until(() -> cls.isInstance(host.top()), 5000));
		return cls.cast(host.top());
	}

	/** login() and the stand-in's three open orders listed. */
	QOrderList listed() {
		QOrderList l = login();
		// Login alone is not enough: the list must show all three open orders before a test taps
		// or compares them.
		assertTrue(host.until(() -> orders().getCount() == 3, 5000));
		return l;
	}

	/** The server polls every second (3107) so that the service is up and new orders come soon. */
	void fastPolling() {
		host.m_Server.pushTimings(1, 10);
		// Waits up to 10 s for the service, since faster polling is of no use until it runs.
		assertTrue("service up", host.until(() -> host.m_Service != null, 10000));
	}

	// ---- jobs ----

	@Test
	public void ordersTabListsOrdersNearestFirstAndSoundsNewOne() {
		// The fix is set before login so distances can be computed once it reaches QAppMgr.
		host("01012345678").location(37.5219, 126.9246);	// 여의도
		login();
		sent(5000);
		fastPolling();
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_Data.SaveGPS.m_Latitude > 0, 5000));
		// Releasing 1004 makes a fourth order available at the next poll.
		host.m_Server.release(1004);
		assertTrue(host.until(() -> orders().getCount() == 4, 5000));
		// Nearest first: 1003 at distance 0.0 comes first, then 1002 at 7.0, with the new 1004
		// last.
		assertTrue(host.until(() -> ids().equals(List.of(1003, 1002, 1001, 1004)), 3000));
		assertEquals("0.0", order(0).m_strDistance);
		assertEquals("7.0", order(1).m_strDistance);
		ListView lv = orders();
		assertEquals("영등포구 여의도동", row(lv, 0, R.id.tv_item_smemo));
		assertEquals("서초구 서초동", row(lv, 0, R.id.tv_item_dmemo));
		assertEquals("라보", row(lv, 0, R.id.tv_item_cartype));
		assertEquals("라보 45,000", row(lv, 0, R.id.tv_item_cartypemoney));
		// The first row shows the fare and fee in units of ten thousand, e.g. 45,000 as 4.5.
		assertEquals("4.5/0.9", row(lv, 0, R.id.tv_item_ordermoneype));
		assertEquals("45,000원", row(lv, 0, R.id.tv_item_ordermoneypure));
		assertTrue("new-order sound", host.until(() -> played(R.raw.sound_order1) > 0, 3000));
	}

	@Test
	public void distanceAndFareDialogsStoreChoiceAndToggles() {
		QOrderList list = listed();
		List<Integer> before = ids();
		list.findViewById(R.id.btn_orderlist_sortdist).performClick();
		AlertDialog d = dialog();
		assertEquals("오더보기 반경선택", shadowOf(d).getTitle());
		// Picking item 2 stores a radius of 2000; on the fare dialog, item 1 stores 10000.
		d.getListView().performItemClick(null, 2, 2);
		host.pump(200);
		assertFalse(d.isShowing());
		assertEquals(2000, prefs().getInt("key_order_radius", 0));

		list.findViewById(R.id.btn_orderlist_sortmoney).performClick();
		d = dialog();
		assertEquals("오더요금 선택", shadowOf(d).getTitle());
		d.getListView().performItemClick(null, 1, 1);
		host.pump(200);
		assertEquals(10000, prefs().getInt("key_order_money_list", 0));
		// Changing the fare filter must leave the listed ids unchanged.
		assertEquals(before, ids());

		Button lock = list.findViewById(R.id.btn_orderlist_btnlock);
		// Lock toggles the button label, a toast and the key_order_displaylock preference; a
		// second click reverses label and toast.
		lock.performClick();
		assertEquals("잠금", lock.getText().toString());
		assertEquals("배차 잠금 설정합니다.", toast());
		assertTrue(prefs().getBoolean("key_order_displaylock", false));
		lock.performClick();
		assertEquals("풀림", lock.getText().toString());
		assertEquals("배차 잠금 해제합니다.", toast());

		// One-click mode is saved in key_order_oneclick; oneClickModeTapSendsTenAtOnce relies on
		// it.
		list.findViewById(R.id.btn_orderlist_oneclick).performClick();
		assertEquals("배차화면 사용 안합니다.", toast());
		assertTrue(prefs().getBoolean("key_order_oneclick", false));
	}

	@Test
	public void tapOrderAsksThenCancelClosesAndOkTakesIt() {
		listed();
		QObjMgr.ObjOrder o = order(0);
		orders().performItemClick(null, 0, 0);
		QOrderReq req = top(QOrderReq.class);
		assertEquals(o.m_SMemo, text(req, R.id.tv_order_req_smemo));
		assertEquals(o.m_DMemo, text(req, R.id.tv_order_req_dmemo));
		// The request screen repeats the order's pickup and drop text and its fare and fee.
		assertEquals("운임 : 32,000원/수수료 : 6,000원", text(req, R.id.tv_order_req_type));
		req.findViewById(R.id.btn_order_req_cancel).performClick();
		top(QOrderList.class);
		// Cancel returns to the list without sending command 2.
		assertTrue(host.m_Server.received().stream().noneMatch(c -> c.cmd == 2));

		// The list refreshes after the request screen closes, so its three rows are awaited again
		// before the second tap.
		assertTrue(host.until(() -> orders().getCount() == 3, 5000));
		orders().performItemClick(null, 0, 0);
		top(QOrderReq.class).findViewById(R.id.btn_order_req_ok).performClick();
		assertEquals(o.m_OrderID, sent(2).intAt(0));
		assertEquals("2007 leads to the detail", o.m_OrderID, sent(5001).intAt(0));
		top(QOrderDetail.class);
	}

	@Test
	public void pickupAndDoneTabsListAndAskForDetail() {
		QOrderList list = login();
		list.findViewById(R.id.btn_orderlist_menu_pickup).performClick();
		// Opening the pickup tab sends 5002; a pickup row shows its state and prefixes its drop
		// text.
		sent(5002);
		assertTrue(host.until(() -> list(R.id.lv_pickup_items).getCount() == 1, 5000));
		ListView lv = list(R.id.lv_pickup_items);
		assertEquals("배차", row(lv, 0, R.id.tv_item_state));
		assertEquals("서초구 서초동", row(lv, 0, R.id.tv_item_smemo));
		assertEquals("하차 : 송파구 잠실동", row(lv, 0, R.id.tv_item_dmemo));
		lv.performItemClick(null, 0, 0);
		assertEquals(2001, sent(5001).intAt(0));
		top(QOrderDetail.class).onBackPressed();

		top(QOrderList.class).findViewById(R.id.btn_orderlist_menu_done).performClick();
		// The done tab sends 5003, and tapping its row asks for order 3001's detail.
		sent(5003);
		assertTrue(host.until(() -> list(R.id.lv_done_items).getCount() == 1, 5000));
		lv = list(R.id.lv_done_items);
		assertEquals("마포구 서교동", row(lv, 0, R.id.tv_item_smemo));
		assertEquals("도착 : 중구 을지로2가", row(lv, 0, R.id.tv_item_dmemo));
		lv.performItemClick(null, 0, 0);
		assertEquals(3001, sent(5001).intAt(0));
	}

	@Test
	public void noticeTabListsNoticesAndTapShowsOne() {
		QOrderList list = login();
		list.findViewById(R.id.btn_orderlist_menu_notice).performClick();
		sent(1004);
		assertTrue(host.until(() -> orders().getCount() == 2, 5000));
		assertEquals("설 연휴 배송 안내", row(orders(), 0, R.id.tv_item_notice));
		assertEquals("충전금 입금 계좌 변경", row(orders(), 1, R.id.tv_item_notice));
		orders().performItemClick(null, 1, 1);
		// Tapping the second notice sends command 6 with 2, its 1-based position, and the reply
		// opens as a dialog with its title and body.
		assertEquals(2, sent(6).intAt(0));
		assertTrue(host.until(() -> dialog() != null && dialog().isShowing(), 5000));
		assertEquals("충전금 입금 계좌 변경", shadowOf(dialog()).getTitle());
		assertEquals("3월 1일부터 충전금 입금 계좌가 변경됩니다.\n사무실에 문의하세요.", shadowOf(dialog()).getMessage());
	}

	@Test
	public void priorityOrderAloneAlarmsAndNotifiesUntilTaken() {
		login();
		fastPolling();
		// A priority order pushed alone must make the list show only 1004.
		host.m_Server.pushPriority(1004);
		assertTrue(host.until(() -> ids().equals(List.of(1004)), 5000));
		// The alarm sound must play at least twice within 15 s, and notification 1 carries the
		// ticker and title checked below.
		assertTrue("alarm repeats", host.until(() -> played(R.raw.sound_done) >= 2, 15000));
		NotificationManager nm = (NotificationManager) QHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("오더처리하세요!", n.tickerText.toString());
		assertEquals("직권배차", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		orders().performItemClick(null, 0, 0);
		top(QOrderReq.class);
		// Opening the request screen must stop the priority alarm by clearing m_PriTimer.
		assertNull("alarm stopped", QAppMgr.g_AppMgr.m_PriTimer);
		host.top().findViewById(R.id.btn_order_req_ok).performClick();
		assertEquals(1004, sent(2).intAt(0));
		// Taking the order with command 2 also clears m_bPriState.
		assertFalse(QAppMgr.g_AppMgr.m_bPriState);
	}

	/** With its own alarm file (download/pri.wav) each alarm plays it on a new player and releases the one before. */
	@Test
	public void priorityAlarmWithOwnSoundReleasesThePlayerBefore() throws IOException {
		File wav = new File(Environment.getExternalStorageDirectory(), "download/pri.wav");
		wav.getParentFile().mkdirs();
		// A one-byte file is enough, because playback is simulated.
		Files.write(wav.toPath(), new byte[] {0});
		// ShadowMediaPlayer needs media info registered for a data source before it can be used;
		// 500 ms is given as its duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<MediaPlayer> players = new CopyOnWriteArrayList<>();
		// Records every MediaPlayer the app creates, in order, so the first can be checked once a
		// second exists.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		login();
		fastPolling();
		host.m_Server.pushPriority(1004);
		assertTrue("second alarm", host.until(() -> players.size() >= 2, 15000));
		// The first player reaching END means it was released before the next alarm's player took
		// over.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void headerShowsCompanyTelAndBalance() {
		QOrderList list = login();
		// The header is filled from the reply to 3200: the balance, and the company phone with
		// dashes stripped so formatting cannot fail the check.
		sent(3200);
		assertTrue(host.until(() -> text(list, R.id.tv_ridermoney_order).equals("충전금:15,000원"), 5000));
		assertEquals("회사전화:0212345678", text(list, R.id.tv_compname_order).replace("-", ""));
	}

	@Test
	public void backOnListAsksThenOkSendsPositionAndExits() {
		QOrderList list = login();
		list.onBackPressed();
		AlertDialog d = dialog();
		assertEquals("프로그램 종료", shadowOf(d).getTitle());
		// System.exit is caught by a SecurityManager that throws on checkExit and allows every
		// other permission check. The old manager is restored in finally, and the test fails if no
		// exit comes within 5 s of pumping.
		SecurityManager sm = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			host.pump(5000);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		// The position sent before exit is an 8-byte body; the test checks the first byte of each
		// 4-byte half is zero.
		byte[] pos = sent(3500).body;
		assertEquals(8, pos.length);
		assertTrue(pos[0] == 0 && pos[4] == 0);
		boolean exitAsked = false;
		// At least one broadcast must ask for APP_EXIT through the QReceiverNext extra.
		for (Intent i : shadowOf(QHost.app()).getBroadcastIntents())
			exitAsked |= i.getSerializableExtra("QReceiverNext") == QPTCMgr.SCREEN_MODE.APP_EXIT;
		assertTrue("APP_EXIT asked", exitAsked);
		// Exiting clears the bloginflg flag; its default of true makes a missing key fail the
		// check.
		assertFalse(QHost.app().getSharedPreferences("loginflg", 0).getBoolean("bloginflg", true));
		assertTrue(list.isFinishing());
	}

	@Test
	public void noticePickupAndCancelScreensOpenWhenStarted() {
		login();
		// Each screen is launched directly instead of through the list's tabs, and must still send
		// its own request (1004, 5002) and fill its list.
		host.launch(QNoticeList.class);
		sent(1004);
		assertTrue(host.until(() -> orders().getCount() == 2, 5000));
		orders().performItemClick(null, 0, 0);
		assertEquals(1, sent(6).intAt(0));
		assertTrue(host.until(() -> dialog() != null && "설 연휴 배송 안내".equals(shadowOf(dialog()).getTitle()), 5000));

		host.launch(QPickUpList.class);
		sent(5002);
		assertTrue(host.until(() -> list(R.id.lv_pickup_items).getCount() == 1, 5000));
		assertEquals("하차 : 송파구 잠실동", row(list(R.id.lv_pickup_items), 0, R.id.tv_item_dmemo));
		list(R.id.lv_pickup_items).performItemClick(null, 0, 0);
		assertEquals(2001, sent(5001).intAt(0));

		QOrderCancel c = host.launch(QOrderCancel.class);
		// The cancel screen shows its title and text strings somewhere in its view tree.
		assertTrue(shows(c.getWindow().getDecorView(), c.getString(R.string.order_cancel_dialog_title)));
		assertTrue(shows(c.getWindow().getDecorView(), c.getString(R.string.order_cancel_dialog_text)));
	}

	// ---- rules ----

	@Test
	public void sortSettingByNameOrdersByPickupPlace() {
		host("01012345678");
		// Sort setting 2 is stored before login, so the first list already comes out as 1001,
		// 1003, 1002.
		prefs().edit().putInt("key_order_sort", 2).commit();
		listed();
		assertEquals(List.of(1001, 1003, 1002), ids());
	}

	/** One auto-order reply that carries two new orders lists both. */
	@Test
	public void twoNewOrdersInOneAutoOrderReplyBothShow() {
		listed();
		// Both orders are released before polling speeds up, so one reply carries both and the
		// list grows from three to five.
		host.m_Server.release(1004);
		host.m_Server.release(1005);
		fastPolling();
		assertTrue(host.until(() -> orders().getCount() == 5, 5000));
		assertTrue(ids().containsAll(List.of(1004, 1005)));
	}

	/** Orders switched off: a list the server sends (here the pickup tab's) is passed over, and the next message is read. */
	@Test
	public void ordersOffListIsPassedOver() {
		// This phone number logs in through QLoading, and the test waits up to 15 s for the list
		// and for m_bLoginOK.
		host("01055556666").launch(QLoading.class);
		assertTrue(host.until(() -> host.top() instanceof QOrderList && QAppMgr.g_AppMgr.m_bLoginOK, 15000));
		host.top().findViewById(R.id.btn_orderlist_menu_pickup).performClick();
		sent(5002);
		host.pump(500);
		// Message 8 is pushed after the pickup request; its text must appear in a dialog while
		// ListPickUp stays empty.
		host.m_Server.pushMessage(8, "오더 수신이 꺼져 있습니다.");
		assertTrue(host.until(() -> dialog() != null && dialog().isShowing() && "오더 수신이 꺼져 있습니다.".equals("" + shadowOf(dialog()).getMessage()), 5000));
		assertTrue(QAppMgr.g_AppMgr.m_Data.ListPickUp.isEmpty());
	}

	@Test
	public void lockedListRefusesTap() {
		QOrderList list = listed();
		list.findViewById(R.id.btn_orderlist_btnlock).performClick();
		// A tap on a locked list only toasts: the list stays on top, and neither command 2 nor 10
		// is sent.
		orders().performItemClick(null, 0, 0);
		host.pump(500);
		assertEquals("화면잠금 상태입니다!", toast());
		assertTrue(host.top() instanceof QOrderList);
		assertTrue(host.m_Server.received().stream().noneMatch(c -> c.cmd == 2 || c.cmd == 10));
	}

	@Test
	public void notAtWorkTapToastsAndPromptsWorkOn() {
		// This number belongs to a driver who is not at work, so a tap toasts and asks about
		// reporting for work.
		host("01087654321");
		listed();
		orders().performItemClick(null, 0, 0);
		assertEquals("출근 처리후 사용가능합니다", toast());
		AlertDialog d = dialog();
		assertEquals("출근 보고를 하시겠습니까?", shadowOf(d).getMessage());
		host.pump(500);
		assertTrue(host.top() instanceof QOrderList);
		// Confirming sends 3104, after which m_bAttend turns true.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		sent(3104);
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_bAttend, 5000));
	}

	@Test
	public void oneClickModeTapSendsTenAtOnce() {
		QOrderList list = listed();
		// In one-click mode a tap sends command 10 and then 5001 for the same order, never command
		// 2.
		list.findViewById(R.id.btn_orderlist_oneclick).performClick();
		int id = order(0).m_OrderID;
		orders().performItemClick(null, 0, 0);
		assertEquals(id, sent(10).intAt(0));
		assertEquals(id, sent(5001).intAt(0));
		assertTrue(host.m_Server.received().stream().noneMatch(c -> c.cmd == 2));
	}

	@Test
	public void gpsOffAlertsAndDistanceButtonToasts() {
		// GPS is disabled before login, so the list raises its alert (whose message starts with a
		// space) and the distance button only toasts.
		shadowOf((LocationManager) QHost.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		QOrderList list = login();
		assertTrue(host.until(() -> dialog() != null && " GPS를 켜주세요!".equals(shadowOf(dialog()).getMessage()), 3000));
		list.findViewById(R.id.btn_orderlist_sortdist).performClick();
		assertEquals("GPS 연결 후 사용 가능합니다.", toast());
	}
}
