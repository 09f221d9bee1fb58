/*
 * Drives each entry of the main menu grid end to end against the stub dispatch server, checking
 * both what reaches the server and what the screen shows. Every test starts from menu() and taps
 * an entry by its grid position, then waits through host.until or reads the sent command whose
 * byte offsets it asserts. Helpers pick dates, read list rows, find preferences, resize report
 * columns and open the stored settings. Positions 0 to 8 are rider info, rider report, phone
 * number, report list, settings, help, work on or off, hot cash and exit.
 */
package com.meldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.stub.QDispatchServer;
import com.meldarex.stub.QHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The main menu's jobs. */
public class QMainMenuTest extends QRunBase {
	QMainMenu menu() {
		// The settings button sits on the screen that login returns; the menu counts as open only
		// once it becomes the top screen within 5 seconds.
		login().findViewById(R.id.btn_orderlist_menu_set).performClick();
		assertTrue(host.until(() -> host.top() instanceof QMainMenu, 5000));
		return (QMainMenu) host.top();
	}

	/** Taps menu entry pos and, when cls is given, waits for that screen. */
	<T> T tap(int pos, Class<T> cls) {
		GridView g = host.top().findViewById(R.id.gv_menu);
		// The click passes the child view, so the entry's own item handler runs as it would on a
		// real tap.
		g.performItemClick(g.getChildAt(pos), pos, pos);
		// Entries that open a dialog or leave the app pass null, and the caller checks the result
		// itself.
		if (cls == null)
			return null;
		assertTrue(cls.getSimpleName(), host.until(() -> cls.isInstance(host.top()), 5000));
		return cls.cast(host.top());
	}

	/** Waits for a showing alert with this title. */
	AlertDialog alert(String title) {
		// The wait's result is ignored; after a timeout the asserts below fail and show the latest
		// title instead.
		host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		}, 8000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
		assertTrue(d.isShowing());
		return d;
	}

	String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	void click(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		// Pumping lets the work posted by the click run before the test goes on.
		host.pump(100);
	}

	/** Picks a date on the date button's picker, days from today. */
	void date(int button, int days) {
		host.top().findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.now().plusDays(days);
		// DatePickerDialog counts months from 0, hence getMonthValue minus 1.
		d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		click(d, DialogInterface.BUTTON_POSITIVE);
	}

	static int day(int days) {
		// BASIC_ISO_DATE gives yyyyMMdd, which parses to an eight-digit int that can be compared
		// with the command's date fields.
		return Integer.parseInt(LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	String row(ListView l, int n) {
		// Row n is built through the adapter's getView, and its first cell is read.
		return ((TextView) ((LinearLayout) l.getAdapter().getView(n, null, l).findViewById(R.id.ll_report_list_item)).getChildAt(0)).getText().toString();
	}

	SharedPreferences stored() {
		return QHost.app().getSharedPreferences("QtechPrefs", 0);
	}

	/** Resizes header column n with one press of the button, saves, and returns the header. */
	TextView resize(int layout, int n, int button) {
		// Headers sit at every other child, so column n is child 2n; column 1, for example, is
		// child 2.
		TextView h = (TextView) ((LinearLayout) host.top().findViewById(layout)).getChildAt(2 * n);
		h.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		// The new width is applied and stored only when the positive button is pressed.
		click(d, DialogInterface.BUTTON_POSITIVE);
		return h;
	}

	@Test
	public void riderInfoShowsServerText() {
		menu();
		tap(0, null);
		sent(3200);
		assertEquals("한빛퀵서비스(02-1234-5678) 충전금: 15000원", message(alert("기사정보")));
	}

	@Test
	public void riderReportShowsElevenAmounts() {
		menu();
		QRiderReport r = tap(1, QRiderReport.class);
		sent(3006);
		// The eleven fields are compared, in nResID order, with the stub's amounts.
		int[] ids = r.nResID, v = {128000, 32000, 96000, 15000, 4, 3, 1, 0, 2000, 5000, 0};
		// The last field filling in shows that the whole reply has been displayed.
		assertTrue(host.until(() -> ((EditText) r.findViewById(ids[10])).length() > 0, 5000));
		// Each value is formatted with grouping and the won suffix, so 128000 must read "128,000
		// 원".
		for (int i = 0; i < 11; ++i)
			assertEquals(String.format("%,d 원", v[i]), ((EditText) r.findViewById(ids[i])).getText().toString());
	}

	@Test
	public void phoneNumberAlert() {
		menu();
		tap(2, null);
		assertEquals("010-1234-5678", message(alert("번호확인")));
	}

	@Test
	public void reportListSearchesBothTypesAndShowsRow() {
		menu();
		QReportList r = tap(3, QReportList.class);
		date(R.id.btn_report_list_date_f, -2);
		assertEquals(LocalDate.now().plusDays(-2).toString(), ((TextView) r.findViewById(R.id.btn_report_list_date_f)).getText().toString());
		r.findViewById(R.id.btn_report_list_search1).performClick();
		// 4103 carries the start day at offset 0, the end day at 4 and the search type at 8, which
		// is 0 for the first button.
		QDispatchServer.Cmd c = sent(4103);
		assertEquals(day(-2), c.intAt(0));
		assertEquals(day(0), c.intAt(4));
		assertEquals(0, c.intAt(8));
		ListView l = r.findViewById(R.id.lv_items_report_list);
		assertTrue(host.until(() -> l.getAdapter().getCount() == 2, 5000));
		// The first search type shows date and time in the first column; the second, checked
		// below, shows the date alone.
		assertEquals(LocalDate.now().plusDays(-1) + " 10:12", row(l, 0));
		// Tapping the second row opens its detail alert.
		l.performItemClick(null, 1, 1);
		assertTrue(message(alert("상세정보")).contains("[발주사] : 을지로인쇄"));
		r.findViewById(R.id.btn_report_list_search2).performClick();
		// The second search button sends type 1.
		assertEquals(1, sent(4103).intAt(8));
		assertTrue(host.until(() -> row(l, 0).equals(LocalDate.now().plusDays(-1).toString()), 5000));
		assertEquals("날짜", ((TextView) ((LinearLayout) r.findViewById(R.id.ll_report_list)).getChildAt(0)).getText().toString());
	}

	@Test
	public void settingsRotateReachesAppMgrIsStoredAndTurnsTheScreen() {
		menu();
		// Two passes turn the rotation preference on and then off, since each tap flips the stored
		// value.
		for (boolean on : new boolean[] {true, false}) {
			QConfig c = tap(4, QConfig.class);
			pref(c, R.string.key_display_rotate);
			assertEquals(on, QAppMgr.g_AppMgr.m_bDisplayRotate);
			// The default passed is the opposite of the expected value, so a missing key fails the
			// assert.
			assertEquals(on, stored().getBoolean(c.getString(R.string.key_display_rotate), !on));
			c.finish();
			assertTrue(host.until(() -> host.top() instanceof QMainMenu, 3000));
			// Orientation 9 is reverse portrait and 1 is portrait, read from a freshly opened
			// settings screen.
			assertEquals(on ? 9 : 1, tap(4, QConfig.class).getRequestedOrientation());
			host.top().finish();
			assertTrue(host.until(() -> host.top() instanceof QMainMenu, 3000));
		}
	}

	/** Taps the preference with this key in the settings list. */
	Dialog pref(QConfig c, int key) {
		Preference p = c.findPreference(c.getString(key));
		ListView l = c.getListView();
		ListAdapter a = l.getAdapter();
		// Matching the adapter item by identity finds the preference's row wherever it sits in the
		// list.
		for (int i = 0; i < a.getCount(); ++i)
			if (a.getItem(i) == p)
				l.performItemClick(null, i, i);
		host.pump(100);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsListAndVolume() {
		menu();
		QConfig c = tap(4, QConfig.class);
		AlertDialog d = (AlertDialog) pref(c, R.string.key_order_text_size);
		// The third list entry is chosen; its value from arr_order_text_value must reach both the
		// manager and the store.
		d.getListView().performItemClick(null, 2, 2);
		host.pump(100);
		String v = c.getResources().getStringArray(R.array.arr_order_text_value)[2];
		assertEquals(Integer.parseInt(v), QAppMgr.g_AppMgr.m_nOrderTextSize);
		assertEquals(Integer.parseInt(v), stored().getInt(c.getString(R.string.key_order_text_size), 0));
		AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		d = (AlertDialog) pref(c, R.string.key_sound_volume);
		SeekBar s = d.findViewById(R.id.seekbar);
		// The seek bar must span the music stream's full range.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), s.getMax());
		s.setProgress(3);
		click(d, DialogInterface.BUTTON_POSITIVE);
		// Pressing OK applies progress 3 to the stream.
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void helpStartsBrowser() {
		menu();
		tap(5, null);
		host.pump(100);
		// The last intent sent outside the app must be a view of the help address.
		Intent i = host.m_Outside.get(host.m_Outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://help.example/help/", i.getDataString());
	}

	@Test
	public void workOffThenOnFollowsState() {
		QMainMenu m = menu();
		host.m_Server.pushAttend("출근 상태입니다.");	// while at work: passed over
		host.pump(300);
		GridView g = m.findViewById(R.id.gv_menu);
		// Item 6 shows the action that is currently available, the off-work report while at work.
		assertEquals("퇴근보고", ((TextView) g.getChildAt(6)).getText().toString());
		tap(6, null);
		click(alert("퇴근보고"), DialogInterface.BUTTON_POSITIVE);
		// Confirming sends 3105, and the reply turns m_bAttend off and switches the label back to
		// the on-work report.
		sent(3105);
		assertEquals("퇴근 처리되었습니다.", message(alert("출근상태")));
		assertFalse(QAppMgr.g_AppMgr.m_bAttend);
		assertTrue(host.until(() -> "출근보고".equals(((TextView) g.getChildAt(6)).getText().toString()), 3000));
		tap(6, null);
		click(alert("출근보고"), DialogInterface.BUTTON_POSITIVE);
		// 3104 reports starting work; waiting on m_bAttend first keeps the alert check from
		// reading a stale dialog.
		sent(3104);
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_bAttend, 5000));
		assertEquals("출근 처리되었습니다.", message(alert("출근상태")));
		assertTrue(host.until(() -> "퇴근보고".equals(((TextView) g.getChildAt(6)).getText().toString()), 3000));
	}

	@Test
	public void hotCashWithdrawsAndSearches() {
		menu();
		QHotCash h = tap(7, QHotCash.class);
		sent(11012);
		// 11012 asks for the withdrawable amount, and the stub answers 30000.
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_nPossibleMoney == 30000, 5000));
		h.findViewById(R.id.btn_report_list_search1).performClick();
		host.pump(100);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog shows that amount grouped, with a leading space.
		assertEquals(" 30,000", ((TextView) d.findViewById(R.id.txt_nPossibleMoney)).getText().toString());
		((EditText) d.findViewById(R.id.txt_outmoney)).setText("10000");
		d.findViewById(R.id.btn_mymoneyok).performClick();
		// The withdrawal command carries the amount at offset 0.
		assertEquals(10000, sent(11010).intAt(0));
		h.findViewById(R.id.btn_report_list_search2).performClick();
		QDispatchServer.Cmd c = sent(11011);
		// The history search 11011 starts with today's date at offset 0.
		assertEquals(day(0), c.intAt(0));
		ListView l = h.findViewById(R.id.lv_items_hot_report_list);
		assertTrue(host.until(() -> l.getAdapter().getCount() == 1, 5000));
		// Column 2 of the row holds the formatted amount.
		assertEquals("10,000원", ((TextView) ((LinearLayout) l.getAdapter().getView(0, null, l).findViewById(R.id.ll_report_list_item)).getChildAt(2)).getText().toString());
	}

	@Test
	public void exitConfirmsThenExits() {
		QMainMenu m = menu();
		tap(8, null);
		AlertDialog d = alert("프로그램 종료");
		SecurityManager old = System.getSecurityManager();
		int[] status = {-1};
		// System.exit goes through checkExit, where this manager records the status and throws so
		// the JVM keeps running. checkPermission allows everything else, including putting the old
		// manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}
		});
		try {
			// The refused exit surfaces here as a SecurityException.
			click(d, DialogInterface.BUTTON_POSITIVE);
		} catch (SecurityException e) {
			// the exit, refused
		} finally {
			System.setSecurityManager(old);
		}
		// An exit with status 0 must have been requested.
		assertEquals(0, status[0]);
		QDispatchServer.Cmd c = sent(3500);
		// The closing 3500 message is eight bytes long, starting with 0.
		assertEquals(8, c.body.length);
		assertEquals(0, c.intAt(0));
		// The login flag must be cleared, so the default of true must not come back.
		assertFalse(m.getSharedPreferences("loginflg", 0).getBoolean("bloginflg", true));
		assertTrue(m.isFinishing());
	}

	@Test
	public void reportListDateChecksAndColumnSize() {
		menu();
		QReportList r = tap(3, QReportList.class);
		// A start date in the future is refused.
		date(R.id.btn_report_list_date_f, 1);
		r.findViewById(R.id.btn_report_list_search1).performClick();
		assertEquals("시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.", toast());
		// A start eight days back, with today as the end, spans more than seven days.
		date(R.id.btn_report_list_date_f, -8);
		r.findViewById(R.id.btn_report_list_search1).performClick();
		assertEquals("7일 이내로 선택해 주세요.", toast());
		// An end date nine days back falls before the start date eight days back.
		date(R.id.btn_report_list_date_t, -9);
		r.findViewById(R.id.btn_report_list_search1).performClick();
		assertEquals("시작일과 종료일이 잘못되었습니다.", toast());
		host.pump(300);
		try {
			// A wait of 0 returns null only when no 4103 was sent, so all three searches were
			// refused before anything was sent.
			assertNull(host.m_Server.waitFor(4103, 0));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		TextView h = resize(R.id.ll_report_list, 0, R.id.btn_column_size_plus);
		// One press of plus leaves column 0 at 155, in memory, on the header and in the store.
		assertEquals(155, QAppMgr.g_AppMgr.m_ArReportColumnSize1[0]);
		assertEquals(155, h.getLayoutParams().width);
		assertEquals(155, stored().getInt("KEY_REPORT_COLUMN1_0", 0));
	}

	@Test
	public void hotCashRefusesEmptyZeroOrTooMuchAndStoresColumnSize() {
		menu();
		QHotCash h = tap(7, QHotCash.class);
		sent(11012);
		h.findViewById(R.id.btn_report_list_search1).performClick();
		host.pump(100);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_mymoneyok).performClick();
		assertEquals("금액을 입력하세요", ShadowToast.getTextOfLatestToast());
		// Counting toasts proves that the "0" case shows a new toast rather than leaving the last
		// one in place.
		int n = shadowOf(QHost.app()).getShownToasts().size();
		((EditText) d.findViewById(R.id.txt_outmoney)).setText("0");
		d.findViewById(R.id.btn_mymoneyok).performClick();
		assertEquals(n + 1, shadowOf(QHost.app()).getShownToasts().size());
		assertEquals("금액을 입력하세요", ShadowToast.getTextOfLatestToast());
		// The limit must be known before the amount above it is tried.
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_nPossibleMoney == 30000, 5000));
		((EditText) d.findViewById(R.id.txt_outmoney)).setText("40000");	// more than possible
		d.findViewById(R.id.btn_mymoneyok).performClick();
		assertEquals("출금 가능금액이 아닙니다!\n 사무실에 문의하세요!", ShadowToast.getTextOfLatestToast());
		// A refused amount leaves the dialog open.
		assertTrue(d.isShowing());
		host.pump(300);
		try {
			assertNull(host.m_Server.waitFor(11010, 0));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		d.findViewById(R.id.btn_mymoneycancel).performClick();
		TextView c = resize(R.id.ll_hot_report_list, 1, R.id.btn_column_size_minus);
		// One press of minus leaves column 1 at 175 in all three places.
		assertEquals(175, QAppMgr.g_AppMgr.m_ArHotReportColumnSize1[1]);
		assertEquals(175, c.getLayoutParams().width);
		assertEquals(175, stored().getInt("KEY_HOT_REPORT_COLUMN1_1", 0));
	}
}
