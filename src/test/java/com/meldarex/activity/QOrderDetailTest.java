/*
 * Robolectric tests that drive the order detail screen and the screens it opens: customer info,
 * dialing, navigation, the map, saving a position, owner info, signature pickup and completion,
 * cancel requests and consignment. Every test reaches the detail through detail(): it logs in,
 * opens the pickup tab, taps its single order 2001 and waits for the detail screen. The tests then
 * click views and check two things: what the screens show, and which numbered commands reached the
 * dispatch server. Helpers poll host.until with timeouts instead of sleeping, so a check passes as
 * soon as the app's asynchronous work lands. Tests that need a location fix set one on the host
 * before login and wait until QAppMgr's saved GPS latitude turns positive.
 */
package com.meldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;
import com.meldarex.stub.QDispatchServer;
import com.meldarex.stub.QHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class QOrderDetailTest extends QRunBase {
	/**
	 * The device fix that located() sets; its wait for a positive saved latitude only works
	 * because LAT is above zero.
	 */
	static final double LAT = 37.4837, LON = 127.0324;
	/**
	 * The toast expected when the customer screen's map or save button is used before any fix has
	 * reached the app.
	 */
	static final String NO_POS = "위치좌표가 없습니다! 잠시후 이용해주세요";
	/**
	 * EUC-KR decoding of the raw consignment command body, so the test can search it for the memo
	 * text.
	 */
	static final Charset KR = Charset.forName("euc-kr");

	/** From the start: the pickup tab, a tap on its order (2001) -> 5001 -> the detail. */
	QOrderDetail detail() {
		return detail(login());
	}

	/**
	 * Shared by detail() and located(). The pickup tab must hold exactly one row within 5 s before
	 * it is tapped, and the tap must send 5001 with order 2001 as its first int.
	 */
	QOrderDetail detail(QOrderList list) {
		click(list, R.id.btn_orderlist_menu_pickup);
		ListView lv = list.findViewById(R.id.lv_pickup_items);
		assertTrue(host.until(() -> lv.getCount() == 1, 5000));
		lv.performItemClick(null, 0, 0);
		assertEquals(2001, sent(5001).intAt(0));
		return top(QOrderDetail.class);
	}

	/** The detail's customer button (0 customer, 1 pickup place, 2 drop place) -> 13 -> QCustomerDetail. */
	QCustomerDetail customer(QOrderDetail d, int btn, int type) {
		click(d, btn);
		// Command 13 carries the order id at offset 0 and the button's type at offset 4, so each
		// button is checked to request its own record.
		QDispatchServer.Cmd c = sent(13);
		assertEquals(2001, c.intAt(0));
		assertEquals(type, c.intAt(4));
		return top(QCustomerDetail.class);
	}

	/** With a GPS fix that has reached the app: the detail's customer screen. */
	QCustomerDetail located(int btn, int type) {
		// The fix is placed on the host before login, so the location service can read it as soon
		// as it starts.
		host("01012345678").location(LAT, LON);
		QOrderList list = login();
		// the service (the location) runs again with the list's next alive
		assertTrue("fix", host.until(() -> QAppMgr.g_AppMgr.m_Data.SaveGPS.m_Latitude > 0, 15000));
		return customer(detail(list), btn, type);
	}

	<T extends Activity> T top(Class<T> cls) {
		// Polls up to 8 s for the top activity to be an instance of cls; the simple name labels
		// the failure message.
		assertTrue(cls.getSimpleName(), host.until(() -> cls.isInstance(host.top()), 8000));
		return cls.cast(host.top());
	}

	/** The intent the app gave to another app. */
	Intent outside() {
		// Waits up to 5 s for any outgoing intent and returns the latest one, so an earlier intent
		// from the same test cannot mask it.
		assertTrue(host.until(() -> !host.m_Outside.isEmpty(), 5000));
		return host.m_Outside.get(host.m_Outside.size() - 1);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	boolean toastIs(String s) {
		// Returns false instead of throwing when the toast never matches within 8 s, so callers
		// wrap it in assertTrue.
		return host.until(() -> s.equals(toast()), 8000);
	}

	static void sign(QSign s) {
		// All three events share downTime t and span 90 ms, drawing a down at (20,20), a move to
		// (80,60) and an up at (120,40); this gives the signature view a non-empty path.
		long t = SystemClock.uptimeMillis();
		s.m_SignView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		s.m_SignView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
		s.m_SignView.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 40, 0));
	}

	@Test
	public void detailShowsTheOrder() {
		QOrderDetail d = detail();
		// The app keeps the open detail in QAppMgr.m_orderdetail; close() checks that it is
		// cleared again.
		assertSame(d, QAppMgr.g_AppMgr.m_orderdetail);
		assertEquals(QPTCMgr.SCREEN_MODE.ORDER_DETAIL, QAppMgr.g_AppMgr.m_CurScreenMode);
		assertEquals("배차 (2001)", text(d, R.id.tv_order_detail_state));
		assertEquals("한빛퀵서비스", text(d, R.id.tv_order_detail_company));
		// Fare and fee are joined in one string with thousands separators, e.g. 18,000 and 4,000.
		assertEquals("18,000원 / 수수료 : 4,000원", text(d, R.id.tv_order_detail_money));
		assertEquals("서초법무사 서초동", text(d, R.id.et_order_detail_cdong));
		assertEquals("서초구 서초동", text(d, R.id.et_order_detail_sdong));
		assertEquals("송파구 잠실동", text(d, R.id.et_order_detail_ddong));
		assertEquals("계약서 원본삼성동 경유", text(d, R.id.tv_order_detail_remark));
		assertEquals("경유", text(d, R.id.tv_order_detail_byway));
	}

	@Test
	public void customerInfoForCustomerPickupAndDropPlace() {
		QOrderDetail d = detail();
		QCustomerDetail c = customer(d, R.id.btn_customer, 0);
		assertEquals("서초법무사", text(c, R.id.tv_customer_name));
		assertEquals("서초동", text(c, R.id.tv_customer_quarter));
		assertEquals("정사무장", text(c, R.id.tv_customer_charge));
		assertEquals("031-555-1234", text(c, R.id.tv_customer_tel1));
		assertEquals("010-2222-3333", text(c, R.id.tv_customer_tel2));
		assertEquals("서초구 서초동 1700-1", text(c, R.id.tv_customer_position));
		click(c, R.id.btn_customer_close);
		// Each return to the detail goes through top(), because closing the customer screen brings
		// the detail back asynchronously.
		c = customer(top(QOrderDetail.class), R.id.btn_scustomer, 1);
		assertEquals("서초구 서초동", text(c, R.id.tv_customer_quarter));
		click(c, R.id.btn_customer_close);
		c = customer(top(QOrderDetail.class), R.id.btn_dcustomer, 2);
		assertEquals("잠실부동산", text(c, R.id.tv_customer_name));
		assertEquals("010-4444-5555", text(c, R.id.tv_customer_tel2));
	}

	@Test
	public void tapOnNumberDials() {
		QCustomerDetail c = customer(detail(), R.id.btn_customer, 0);
		// Tapping the second phone number must produce an ACTION_CALL intent with a tel: URI of
		// that number.
		click(c, R.id.tv_customer_tel2);
		Intent i = outside();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:010-2222-3333", i.getDataString());
	}

	@Test
	public void navigationThroughKimGiSa() throws Exception {
		PackageInfo kim = new PackageInfo();
		kim.packageName = "com.locnall.KimGiSa";
		// The navigation button needs both the package installed here and the preference flag set
		// on the next line; customerScreenWithoutFix shows it disabled without them.
		shadowOf(QHost.app().getPackageManager()).installPackage(kim);
		QHost.app().getSharedPreferences("QtechPrefs", 0).edit().putBoolean("key_kimgisa", true).commit();
		QCustomerDetail c = located(R.id.btn_dcustomer, 2);
		assertTrue(c.findViewById(R.id.btn_customer_navi).isEnabled());
		click(c, R.id.btn_customer_navi);
		Intent i = outside();
		assertEquals("com.locnall.KimGiSa.Engine.SMS.CremoteActivity", i.getComponent().getClassName());
		Uri uri = i.getData();
		assertEquals("kimgisa", uri.getScheme());
		assertEquals("송파구 잠실동", uri.getQueryParameter("name"));
		assertEquals("wgs84", uri.getQueryParameter("coord_type"));
		// The query x starts with 127.09 and y with 37.51, which differ from the device fix
		// (127.0324, 37.4837), so the URI carries the drop place's coordinates, not the driver's.
		assertTrue(uri.getQueryParameter("pos_x"), uri.getQueryParameter("pos_x").startsWith("127.09"));
		assertTrue(uri.getQueryParameter("pos_y"), uri.getQueryParameter("pos_y").startsWith("37.51"));
	}

	@Test
	public void positionViewOpensDaumMap() {
		QCustomerDetail c = located(R.id.btn_customer, 0);
		click(c, R.id.btn_customer_pos_view);
		QDaumMap m = top(QDaumMap.class);
		assertEquals("서초법무사 서초구 서초동 1700-1", text(m, R.id.customer_csdmap));
		// The map screen gets both an order point and a point for the device, which is why this
		// test needs a fix.
		assertTrue(m.m_OrderPoint != null && m.m_MyPoint != null);
	}

	@Test
	public void savePositionSendsItAndShowsTheAnswer() {
		QCustomerDetail c = located(R.id.btn_customer, 0);
		click(c, R.id.btn_customer_pos_save);
		QDispatchServer.Cmd cmd = sent(3501);
		assertEquals(2001, cmd.intAt(0));
		// the KATEC point sent is the device's fix
		QUtilMgr.geodouble geo = QUtilMgr.Katec2LonLat(cmd.intAt(4), cmd.intAt(8));
		assertEquals(LON, geo.x, 0.001);
		assertEquals(LAT, geo.y, 0.001);
		// The server's answer arrives later as an alert dialog, so the latest dialog is polled
		// until its message matches.
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "고객 위치가 저장되었습니다.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
	}

	@Test
	public void ownerInfo() {
		click(detail(), R.id.btn_owner_info);
		QOwnerInfo o = top(QOwnerInfo.class);
		// The owner screen sends 5005 for order 2001, and its fields fill in only after the reply,
		// hence the wait on the first field.
		assertEquals(2001, sent(5005).intAt(0));
		assertTrue(host.until(() -> text(o, R.id.et_report_1).equals("한빛퀵서비스"), 5000));
		assertEquals("홍길동", text(o, R.id.et_report_4));
		assertEquals("help@hanbit.example", text(o, R.id.et_report_10));
	}

	@Test
	public void pickupWithSignature() {
		click(detail(), R.id.btn_order_detail_pickup);
		QSign s = top(QSign.class);
		// A drawing is needed before OK; signatureClearAndCancel covers the empty path.
		sign(s);
		click(s, R.id.btn_sign_ok);
		QDispatchServer.Cmd cmd = sent(3413);
		assertEquals(2001, cmd.intAt(0));
		// A little-endian 16-bit field built from bytes 4 and 5: 0 here for pickup, while
		// doneWithSignature finds 1 in byte 4.
		assertEquals(0, cmd.body[4] | cmd.body[5] << 8);
		// The PNG signature is one byte followed by the ASCII letters PNG, so finding them at
		// offsets 9 to 11 means a PNG image starts at byte 8.
		assertEquals("PNG", new String(cmd.body, 9, 3, StandardCharsets.US_ASCII));
		// The pickup command 3411 follows the signature upload 3413.
		assertEquals(2001, sent(3411).intAt(0));
		// After the pickup, the server's first pickup entry must be PICKED, and the app must
		// return to the list in PICKUP_LIST mode.
		assertEquals(QDispatchServer.PICKED, host.m_Server.pickups().get(0).state);
		assertTrue(host.top() instanceof QOrderList);
		assertEquals(QPTCMgr.SCREEN_MODE.PICKUP_LIST, QAppMgr.g_AppMgr.m_CurScreenMode);
	}

	@Test
	public void doneWithSignature() {
		click(detail(), R.id.btn_order_detail_done);
		QSign s = top(QSign.class);
		sign(s);
		click(s, R.id.btn_sign_ok);
		// The same byte of 3413 is 1 for completion where pickup sends 0.
		assertEquals(1, sent(3413).body[4]);
		QDispatchServer.Cmd cmd = sent(4);
		assertEquals(2001, cmd.intAt(0));
		// Command 4 carries the order id and then 6 at offset 4.
		assertEquals(6, cmd.intAt(4));
		assertTrue(toastIs("완료 처리되었습니다."));
		QOrderList list = top(QOrderList.class);
		// The done tab lists one order before this test (see QOrderListTest), so two rows means
		// the finished order joined it.
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.DONE_LIST
				&& ((ListView) list.findViewById(R.id.lv_done_items)).getCount() == 2, 5000));
	}

	@Test
	public void cancelRequest() {
		click(detail(), R.id.btn_order_detail_cancel);
		QOrderReq r = top(QOrderReq.class);
		// The cancel request reuses the QOrderReq screen, with the cancel prompt and the pickup
		// place filled in.
		assertEquals("이 오더의 취소를 요청하시겠습니까?", text(r, R.id.tv_order_req_cancel_type));
		assertEquals("서초구 서초동", text(r, R.id.tv_order_req_smemo));
		click(r, R.id.btn_order_req_ok);
		assertEquals(2001, sent(9).intAt(0));
		QOrderList list = top(QOrderList.class);
		// Command 9 drops the order from the server's pickups, and after the confirming dialog the
		// pickup tab is empty.
		assertTrue(host.m_Server.pickups().isEmpty());
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "배차 취소 요청이 처리되었습니다.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 8000));
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_pickup_items)).getCount());
	}

	@Test
	public void consignment() {
		click(detail(), R.id.btn_order_detail_tac);
		QConSing c = top(QConSing.class);
		assertEquals("서초구 서초동", text(c, R.id.et_start_pos));
		assertEquals("송파구 잠실동", text(c, R.id.et_end_pos));
		click(c, R.id.btn_consign_add);
		QDispatchServer.Cmd cmd = sent(4102);
		assertEquals(2001, cmd.intAt(0));
		// A first registration sends 0 at offset 4; savedConsignmentReopensForChange shows 2 for a
		// change.
		assertEquals(0, cmd.intAt(4));
		assertEquals(1, cmd.intAt(8));
		assertTrue(toastIs("탁송정보가 등록되었습니다."));
	}

	@Test
	public void close() {
		QOrderDetail d = detail();
		click(d, R.id.btn_order_detail_close);
		top(QOrderList.class);
		// Closing returns to the list and clears the global reference to the detail.
		assertNull(QAppMgr.g_AppMgr.m_orderdetail);
	}

	// ---- rules the jobs rest on ----

	/** A saved consignment opens again in change mode with its saved times and text, and a change is answered as one; quotes go out doubled. */
	@Test
	public void savedConsignmentReopensForChange() {
		QOrderDetail d = detail();
		click(d, R.id.btn_order_detail_tac);
		QConSing c = top(QConSing.class);
		// The default date and end time are captured so the reopened screen can be compared
		// against them.
		String date = text(c, R.id.btn_consign_sdate), time = text(c, R.id.btn_consign_etime);
		((EditText) c.findViewById(R.id.et_consign_memo)).setText("정문 'B동'");
		// The memo set just before holds single quotes, which the command must send doubled.
		click(c, R.id.btn_consign_add);
		QDispatchServer.Cmd cmd = sent(4102);
		assertEquals(0, cmd.intAt(4));
		assertTrue(new String(cmd.body, KR).contains("정문 ''B동''"));
		assertTrue(toastIs("탁송정보가 등록되었습니다."));
		click(c, R.id.btn_consign_close);
		click(top(QOrderDetail.class), R.id.btn_order_detail_tac);
		QConSing c2 = top(QConSing.class);
		// On reopening, the add button's label switches to its change-mode text, and the saved
		// date, time and unescaped memo come back.
		assertEquals("수 정", text(c2, R.id.btn_consign_add));
		assertEquals(date, text(c2, R.id.btn_consign_sdate));
		assertEquals(time, text(c2, R.id.btn_consign_etime));
		assertEquals("정문 'B동'", text(c2, R.id.et_consign_memo));
		click(c2, R.id.btn_consign_add);
		cmd = sent(4102);
		// The change is sent with 2 at offset 4, and the quotes are still doubled.
		assertEquals(2, cmd.intAt(4));
		assertTrue(new String(cmd.body, KR).contains("정문 ''B동''"));
		assertTrue(toastIs("탁송정보가 변경되었습니다."));
	}

	/** Clear wipes the drawing; cancel goes back to the detail and sends nothing. */
	@Test
	public void signatureClearAndCancel() {
		click(detail(), R.id.btn_order_detail_pickup);
		QSign s = top(QSign.class);
		sign(s);
		click(s, R.id.btn_sign_clear);
		// Clear must empty the view's recorded path, not just redraw it.
		assertTrue(s.m_SignView.m_Path.isEmpty());
		click(s, R.id.btn_sign_cancel);
		top(QOrderDetail.class);
		// Cancel sends no signature upload (3413) at all.
		assertTrue(host.m_Server.received().stream().noneMatch(c -> c.cmd == 3413));
	}

	/** Without a fix: no map, no save, a toast; without KimGiSa the route button is off. */
	@Test
	public void customerScreenWithoutFix() {
		QCustomerDetail c = customer(detail(), R.id.btn_customer, 0);
		// No navigation package is installed in this test, so the button starts disabled.
		assertFalse(c.findViewById(R.id.btn_customer_navi).isEnabled());
		click(c, R.id.btn_customer_pos_view);
		assertTrue(toastIs(NO_POS));
		// The shown toasts are cleared so the next toastIs cannot be satisfied by the toast from
		// the map button.
		shadowOf(QHost.app()).getShownToasts().clear();
		click(c, R.id.btn_customer_pos_save);
		assertTrue(toastIs(NO_POS));
		// After a 500 ms pump, the customer screen must still be on top, with no 3501 sent,
		// proving the save was refused outright.
		host.pump(500);
		assertSame(c, host.top());
		assertTrue(host.m_Server.received().stream().noneMatch(x -> x.cmd == 3501));
	}

	/** The cancel request's Cancel or Back only closes: no 9, the detail stays; the request's order sound stops with it. */
	@Test
	public void cancelRequestDeclined() {
		QOrderDetail d = detail();
		click(d, R.id.btn_order_detail_cancel);
		// Both Cancel and Back must return to the same detail instance, not a new one.
		click(top(QOrderReq.class), R.id.btn_order_req_cancel);
		assertSame(d, top(QOrderDetail.class));
		click(d, R.id.btn_order_detail_cancel);
		top(QOrderReq.class).onBackPressed();
		assertSame(d, top(QOrderDetail.class));
		host.pump(200);
		// the service, which a closing screen stops, started again as the list does on its next resume or alive
		QHost.app().startService(new Intent("com.android.action.SQBASEFRECER_SERVICE").setPackage(QHost.app().getPackageName()));
		// Waits for the restarted service before listening for sounds.
		assertTrue(host.until(() -> host.m_Service != null, 5000));
		// 2.5 s of pumping gives any order sound time to start; the count must stay zero, and no
		// command 9 may have been sent.
		host.pump(2500);
		assertEquals("no order sound after Back", 0, played(R.raw.sound_order1));
		assertTrue(host.m_Server.received().stream().noneMatch(x -> x.cmd == 9));
	}
}
