/*
 * Drives the app from its launcher through QRunBase and checks how it reacts to messages the
 * server starts (delete, cancel, fail, re-order, late, fare change, message, timings), how its
 * poll timers pace their commands, what its background service holds and releases, and that a
 * payment-result broadcast reaches the open screen. Each test pushes through host.m_Server, then
 * pumps the app with host.until until a screen, list count, alert or toast shows, or checks which
 * commands the server logged. Timer periods sit in static fields of QAppMgr, so restoreTimings
 * puts them back after each test before the next one runs.
 */
package com.meldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.ListView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QUtilMgr;
import com.meldarex.stub.QDispatchServer;
import com.meldarex.stub.QHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

/** Server pushes, the app's timers, the service and the payment receiver, from the start. */
public class QServerPushTest extends QRunBase {
	/**
	 * One fix used throughout; positions are compared within 1e-9 and converted to KATEC for
	 * command 3500.
	 */
	static final double LAT = 37.4837, LON = 127.0324;

	/**
	 * Only the latest alert counts, and only while it shows, so a dismissed alert reads as none.
	 */
	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Title and message joined by "/" so one equals check covers both; "" with no alert showing
	 * lets until() keep polling.
	 */
	static String alert() {
		AlertDialog d = dialog();
		return d == null ? "" : shadowOf(d).getTitle() + "/" + shadowOf(d).getMessage();
	}

	static LocationManager locations() {
		return (LocationManager) QHost.app().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Scans the whole log, including commands already taken by waitFor through sent(), so it tells
	 * whether a command arrived at all since the last clearLog.
	 */
	boolean got(int cmd) {
		return host.m_Server.received().stream().anyMatch(c -> c.cmd == cmd);
	}

	static QObjMgr data() {
		return QAppMgr.g_AppMgr.m_Data;
	}

	/** Timers at 1 s each (3107), put back to 7 s / 10 s after the test. */
	void fastTimers() {
		// 3107 carries both periods in seconds and the app keeps them in milliseconds, so 1 s
		// shows as TM_AutoOrder 1000.
		host.m_Server.pushTimings(1, 1);
		assertTrue(host.until(() -> QAppMgr.TM_AutoOrder == 1000, 5000));
	}

	@After
	public void restoreTimings() {
		// Sends nothing when the order period is still 7000 ms; otherwise pushes 7 s / 10 s and
		// waits up to 5 s for the app to take it.
		if (host != null && QAppMgr.TM_AutoOrder != 7000) {
			host.m_Server.pushTimings(7, 10);
			host.until(() -> QAppMgr.TM_AutoOrder == 7000, 5000);
		}
	}

	/**
	 * Each push moves the app's lists: a 4002 delete takes the open list from 3 to 2, and a 4004
	 * cancel takes it to 1 with an alert. Each alert must be dismissed before the next, because
	 * dialog() reads only the latest one.
	 */
	@Test
	public void cancelDeleteFailAndReOrder() {
		QOrderList list = login();
		ListView lv = list.findViewById(R.id.lv_items);
		host.until(() -> lv.getCount() == 3, 5000);
		host.m_Server.pushDelete(1002);
		assertTrue("4002 leaves the list", host.until(() -> lv.getCount() == 2, 5000));
		host.m_Server.pushCancel(1001, "고객 요청으로 취소");
		assertTrue("4004 notice", host.until(() -> alert().equals("오더 취소/고객 요청으로 취소"), 8000));
		assertEquals(1, ((ListView) host.top().findViewById(R.id.lv_items)).getCount());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.m_Server.pushFail(1003, "이미 배차된 오더입니다.");
		assertTrue("4003 alert", host.until(() -> alert().equals("오더 실패/이미 배차된 오더입니다."), 5000));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		list.findViewById(R.id.btn_orderlist_menu_done).performClick();
		ListView done = list.findViewById(R.id.lv_done_items);
		assertTrue(host.until(() -> done.getCount() == 1, 5000));
		// Re-order state 0 moves 3001 from the server's done list back to its orders; the app
		// shows a toast and empties its done list.
		host.m_Server.pushReOrder(3001, 0);
		assertTrue("4005 toast", host.until(() -> toast().equals("재접수 처리"), 5000));
		assertTrue("4005 leaves the done list", host.until(() -> done.getCount() == 0, 3000));
		assertTrue(data().ListDone.isEmpty());
	}

	/**
	 * Both buttons close QOrderLate, but only OK asks for the detail.
	 */
	@Test
	public void lateOrderCancelClosesOkOpensDetail() {
		login();
		host.m_Server.pushLate(2001, 15);
		assertTrue(host.until(() -> host.top() instanceof QOrderLate, 5000));
		QOrderLate late = (QOrderLate) host.top();
		assertEquals("서초구 서초동", text(late, R.id.tv_order_late_smemo));
		assertEquals("송파구 잠실동", text(late, R.id.tv_order_late_dmemo));
		assertEquals("지연시간 : 15분", text(late, R.id.tv_order_late_time));
		late.findViewById(R.id.btn_order_late_cancel).performClick();
		assertTrue(host.until(() -> host.top() instanceof QOrderList, 3000));
		// Command 5 is the detail request; Cancel must not send it.
		assertFalse("cancel only closes", got(5));
		host.m_Server.pushLate(2001, 20);
		assertTrue(host.until(() -> host.top() instanceof QOrderLate, 5000));
		host.top().findViewById(R.id.btn_order_late_ok).performClick();
		// The order id is in the first four body bytes of 5.
		assertEquals(2001, sent(5).intAt(0));
		assertTrue(host.until(() -> host.top() instanceof QOrderDetail, 5000));
		assertEquals(2001, data().DataODeatil.m_OrderID);
	}

	/**
	 * The fare "2.0/0.5" is in units of 10,000 won, so the detail that follows carries 2.0 × 10000
	 * = 20000 as m_Money.
	 */
	@Test
	public void fareChangeAlertsThenAsksDetail() {
		login();
		host.m_Server.pushFareChange(2001, 1, "2.0/0.5");
		assertTrue(host.until(() -> alert().endsWith("탁송료가 변경되었습니다."), 5000));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(2001, sent(5).intAt(0));
		assertTrue(host.until(() -> host.top() instanceof QOrderDetail, 5000));
		assertEquals(20000, data().DataODeatil.m_Money);
	}

	@Test
	public void messageShowsNoticeWithSound() {
		login();
		// The service's sound pool plays the sound and played() returns 0 without a service, so
		// the service must be up before the push.
		assertTrue(host.until(() -> host.m_Service != null, 10000));
		host.m_Server.pushMessage(7, "우천시 안전운행 바랍니다.");
		assertTrue(host.until(() -> alert().equals("메세지/우천시 안전운행 바랍니다."), 5000));
		assertTrue("message sound", played(R.raw.sound_msg) > 0);
		assertEquals(7, data().DataNotice.m_ID);
	}

	/**
	 * Swaps the two periods between 1 s and 60 s and counts the commands each timer sends.
	 */
	@Test
	public void timingsSetEachTimersPeriod() {
		login();
		host.location(LAT, LON);
		host.m_Server.pushTimings(1, 60);
		assertTrue(host.until(() -> QAppMgr.TM_AutoOrder == 1000, 5000));
		// Lets the new period settle before the log is cleared, so only commands sent at the new
		// rate are counted.
		host.pump(300);
		host.m_Server.clearLog();
		long t0 = System.currentTimeMillis();
		sent(5004);
		sent(5004);
		// Two 5004s within 3.5 s only fit a 1 s period; at 7 s the second would come much later.
		assertTrue("orders every second", System.currentTimeMillis() - t0 < 3500);
		assertFalse("position timer at 60 s", got(3500));
		host.m_Server.pushTimings(60, 1);
		assertTrue(host.until(() -> QAppMgr.TM_AutoOrder == 60000, 5000));
		host.pump(300);
		host.m_Server.clearLog();
		sent(3500);
		sent(3500);
		// No 5004 after the swap shows the old 1 s order timer was replaced, not left running
		// beside the new one.
		assertFalse("old order timer stopped", got(5004));
	}

	@Test
	public void timersPollOrdersAliveAndPositionOnceLocated() {
		login();
		// 4105 goes out once right after login, before any timer is sped up.
		assertNotNull("late check at start", sent(4105));
		fastTimers();
		sent(5004);
		sent(3000);
		sent(5004);
		// Position 3500 waits for a fix even with a 1 s timer.
		assertFalse("no position without a fix", got(3500));
		host.location(LAT, LON);
		QDispatchServer.Cmd pos = sent(3500);
		// LonLat2Katec takes longitude first; 3500 holds x at offset 0 and y at offset 4.
		QUtilMgr.geodata katec = QUtilMgr.LonLat2Katec(LON, LAT);
		assertEquals(katec.x, pos.intAt(0));
		assertEquals(katec.y, pos.intAt(4));
	}

	@Test
	public void serviceTakesLocationHoldsLocksAndPlaysSounds() {
		login();
		assertTrue(host.until(() -> host.m_Service != null, 10000));
		QBaseService svc = host.m_Service.get();
		Intent action = new Intent("com.android.action.SQBASEFRECER_SERVICE").setPackage(QHost.app().getPackageName());
		// The action must resolve to QBaseService inside the app's package, so the service is
		// reachable by this intent.
		assertEquals(QBaseService.class.getName(), QHost.app().getPackageManager().resolveService(action, 0).serviceInfo.name);
		assertSame(svc, QAppMgr.g_AppMgr.m_Service);
		assertTrue("wake lock", ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("wifi lock", 1, shadowOf((WifiManager) QHost.app().getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
		// m_KimGiSa is only made when the preference key_kimgisa is set, as the last test shows.
		assertNull("KimGiSa off by default", svc.m_KimGiSa);
		host.location(LAT, LON);
		assertTrue(host.until(() -> data().SaveGPS.m_bGPSState, 3000));
		assertEquals(LAT, data().SaveGPS.m_Latitude, 1e-9);
		assertEquals(LON, data().SaveGPS.m_Longitude, 1e-9);
		// a network fix while the GPS one is fresh (under 2 s) leaves it in place
		Location net = new Location(LocationManager.NETWORK_PROVIDER);
		net.setLatitude(37.0);
		net.setLongitude(127.5);
		// A current timestamp keeps the GPS fix under the 2 s freshness rule, so this network fix
		// must be ignored.
		net.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(net);
		// The listener runs on the main looper; idling it delivers the fix before the values are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LAT, data().SaveGPS.m_Latitude, 1e-9);
		assertEquals(LON, data().SaveGPS.m_Longitude, 1e-9);
		assertEquals(0, played(R.raw.sound_order1));
		// 1004 is held back by the data file; once released, the next 1 s 5004 delivers it and the
		// service plays sound_order1.
		host.m_Server.release(1004);
		fastTimers();
		assertTrue("new-order sound", host.until(() -> played(R.raw.sound_order1) > 0, 5000));
	}

	@Test
	public void paySmartResultReachesCurrentScreen() {
		QOrderList list = login();
		List<int[]> got = new ArrayList<>();
		// Wraps the screen's handler to record what 7777 carries and still forwards every message,
		// so the screen behaves as before.
		Handler screen = list.m_hRecvEvent;
		list.m_hRecvEvent = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if (m.what == 7777)
					got.add(new int[] {m.arg1, m.arg2});
				screen.handleMessage(m);
			}
		};
		// orderid goes out as the string "2001" and comes back as arg2 = 2001, with the result 1
		// as arg1.
		QHost.app().sendBroadcast(new Intent("com.meldarex.action.PAYSMART_RESULT").putExtra("result", 1).putExtra("orderid", "2001"));
		assertTrue(host.until(() -> !got.isEmpty(), 3000));
		assertEquals(1, got.get(0)[0]);
		assertEquals(2001, got.get(0)[1]);
	}

	// ---- rules the jobs rest on ----

	@Test
	public void cancelClosesOpenDetailAndCustomerScreens() {
		// Opens the one pickup, then its customer screen; cancelling 2001 must pop both back to
		// QOrderList before its alert shows.
		QOrderList list = login();
		list.findViewById(R.id.btn_orderlist_menu_pickup).performClick();
		ListView lv = list.findViewById(R.id.lv_pickup_items);
		assertTrue(host.until(() -> lv.getCount() == 1, 5000));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertTrue(host.until(() -> host.top() instanceof QOrderDetail, 5000));
		host.top().findViewById(R.id.btn_scustomer).performClick();
		assertTrue(host.until(() -> host.top() instanceof QCustomerDetail, 5000));
		host.m_Server.pushCancel(2001, "배차 취소되었습니다.");
		assertTrue(host.until(() -> host.top() instanceof QOrderList, 5000));
		assertTrue(host.until(() -> alert().equals("오더 취소/배차 취소되었습니다."), 8000));
		assertTrue("left the pickups", host.until(() -> data().ListPickUp.isEmpty(), 3000));
	}

	@Test
	public void kimGiSaOnlyWhenSetAndLocksAndLocationReleasedOnDestroy() {
		// The host is made first so the preference is written before launch; login() then reuses
		// this host instead of making one.
		host("01012345678");
		QHost.app().getSharedPreferences("QtechPrefs", 0).edit().putBoolean("key_kimgisa", true).commit();
		login();
		assertTrue(host.until(() -> host.m_Service != null, 10000));
		assertNotNull(host.m_Service.get().m_KimGiSa);
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertFalse(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
		// host.m_Service is cleared after destroy so later reads such as played() see no service.
		host.m_Service.destroy();
		host.m_Service = null;
		// After destroy, the wake lock, the location listeners and every wifi lock are gone.
		assertFalse(wake.isHeld());
		assertTrue("location updates removed", shadowOf(locations()).getLocationUpdateListeners().isEmpty());
		assertEquals(0, shadowOf((WifiManager) QHost.app().getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}
}
