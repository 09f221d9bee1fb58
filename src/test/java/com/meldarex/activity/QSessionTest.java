/*
 * Covers session flows from the launcher: a login the server refuses, the identity-check form and
 * its page result sent as command 16, an app update downloaded over FTP, reconnecting after the
 * link drops or resets, and the dialog that asks for a phone number when the device gives none.
 * Tests read byte fields of sent commands at fixed offsets as EUC-KR. The update tests point the
 * app at a local FTP address through system properties and clear them in finally, so later tests
 * do not see them.
 */
package com.meldarex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.meldarex.manager.QAppMgr;
import com.meldarex.stub.QDispatchServer;
import com.meldarex.stub.QHost;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Session: login refused, identity check, update over FTP, reconnect, phone-number dialog. */
public class QSessionTest extends QRunBase {
	static final Charset KR = Charset.forName("euc-kr");

	/**
	 * Cuts a fixed-width field at its first NUL without trimming; off + len must lie within b. A
	 * 32-byte phone field holding "01012345678" and then zeros gives "01012345678".
	 */
	static String str(byte[] b, int off, int len) {
		String s = new String(b, off, len, KR);
		return s.indexOf('\0') < 0 ? s : s.substring(0, s.indexOf('\0'));
	}

	/** Waits for a showing alert with this message; returns it. */
	AlertDialog alert(String msg) {
		// The result of until is ignored; the assertEquals below reports the message actually
		// showing.
		host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && msg.equals(shadowOf(d).getMessage().toString());
		}, 8000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(msg, shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void loginRefusedShowsAlertThenExits() {
		// The server refuses this number and answers login with 2005, built from the title and
		// message of its refuse record.
		host("01099990000").launch(QLoading.class);
		AlertDialog d = alert("등록되지 않은 기사입니다.\n사무실에 문의하세요.");
		assertEquals("로그인 실패", shadowOf(d).getTitle().toString());
		// An empty stack means every activity finished; the thread check below shows the exit path
		// also started its killer thread.
		assertTrue("exits", host.until(() -> host.m_Stack.isEmpty(), 8000));
		assertTrue("not logged in", !QAppMgr.g_AppMgr.m_bLoginOK);
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "Process Killer".equals(t.getName())));
	}

	// ---- identity check ----

	QRider_Certifiled1 certify() {
		// 2012 with a CP id and URL code opens QRider_Certifiled1.
		login();
		host.m_Server.pushIdentityCheck("CP01", "URL01");
		assertTrue(host.until(() -> host.top() instanceof QRider_Certifiled1, 5000));
		return (QRider_Certifiled1) host.top();
	}

	static void type(QRider_Certifiled1 c, String name, String phone, String accName, String accNo) {
		((EditText) c.findViewById(R.id.editname)).setText(name);
		((EditText) c.findViewById(R.id.editphone)).setText(phone);
		((EditText) c.findViewById(R.id.edaccountname)).setText(accName);
		((EditText) c.findViewById(R.id.edaccountnumber)).setText(accNo);
	}

	/** Plays the check page (a sign-in service; a WebView loads nothing here): calls the screen's JavaScript interfaces as the page's script does. */
	static void page(QRider_Certifiled1 c, String result) throws Exception {
		// Each row names a JavaScript interface on the WebView and a one-String method on it;
		// setAccessible allows a non-public interface class. The result is the fourth call, and
		// only "Y" leads to 16.
		WebView wv = c.findViewById(R.id.webview);
		Object[][] calls = {{"injectedObject1", "save_kcm_id", "KMC0001"}, {"injectedObject2", "save_kcm_name", "홍길동"},
				{"injectedObject3", "save_kcm_berth", "19800101"}, {"injectedObject4", "save_kcm_succes", result},
				{"injectedObject5", "save_kcm_trence", "M"}};
		for (Object[] call : calls) {
			Object js = shadowOf(wv).getJavascriptInterface((String) call[0]);
			java.lang.reflect.Method m = js.getClass().getDeclaredMethod((String) call[1], String.class);
			m.setAccessible(true);
			m.invoke(js, call[2]);
		}
	}

	/**
	 * The continue button swaps the form for the WebView, so the page can only be played after it.
	 */
	@Test
	public void identityCheckSendsFormAndShowsSuccess() throws Exception {
		QRider_Certifiled1 c = certify();
		type(c, "홍길동", "010-1234-5678", "홍길동", "110223334444");
		c.findViewById(R.id.btn_continu).performClick();
		page(c, "Y");
		// Body fields after the two ints: name 20 at 8, birth 20 at 28, phone 20 at 48, device
		// phone 20 at 68, id 25 at 88, account name 20 at 113, account 30 at 133.
		QDispatchServer.Cmd cmd = sent(16);
		assertEquals(0, cmd.intAt(0));	// 오토바이
		assertEquals(4, cmd.intAt(4));	// 국민은행
		String[] got = {str(cmd.body, 8, 20), str(cmd.body, 28, 20), str(cmd.body, 48, 20), str(cmd.body, 68, 20),
				str(cmd.body, 88, 25), str(cmd.body, 113, 20), str(cmd.body, 133, 30)};
		// The server compares digits only, so "010-1234-5678" matches the device's 01012345678 and
		// it answers success.
		assertArrayEquals(new String[] {"홍길동", "19800101", "010-1234-5678", "01012345678", "KMC0001", "홍길동", "110223334444"}, got);
		alert("정상적으로 처리 되었습니다!\n프로그램을 재 시작합니다!");
	}

	@Test
	public void identityFormRefusesShortEntries() {
		QRider_Certifiled1 c = certify();
		// Each case has exactly one field too short: a one-character name, a one-character account
		// name, or a four-digit account.
		String[][] cases = {{"홍", "홍길동", "110223334444", "이름을 입력하세요"}, {"홍길동", "홍", "110223334444", "예금주 명을 입력하세요"},
				{"홍길동", "홍길동", "1102", "계좌번호를 입력하세요!"}};
		for (String[] k : cases) {
			type(c, k[0], "01012345678", k[1], k[2]);
			c.findViewById(R.id.btn_continu).performClick();
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
			// The WebView is absent until the form is accepted, so a refused entry leaves the form
			// in place.
			assertNull("still the form", c.findViewById(R.id.webview));
		}
	}

	@Test
	public void identityCheckFailsOnNoResultOrRefusal() throws Exception {
		QRider_Certifiled1 c = certify();
		type(c, "홍길동", "010-9999-0000", "홍길동", "110223334444");
		c.findViewById(R.id.btn_continu).performClick();
		page(c, "N");
		host.pump(500);
		// A 0 timeout checks the log once after the 500 ms pump.
		assertNull("no 16 without a Y result", host.m_Server.waitFor(16, 0));
		page(c, "Y");
		// The typed 010-9999-0000 differs from the device's number, so the server answers 0, the
		// failure alert shows and m_nCertifiler stays 0.
		sent(16);	// another phone than the device's: the stand-in refuses
		alert("실패 하였습니다!\n정보를 확인후 다시 시도하세요!");
		assertEquals(0, QAppMgr.g_AppMgr.m_nCertifiler);
	}

	// ---- update ----

	/** Starts from the launcher against a server whose login answers a newer version (158) than the app's. */
	void launchNewerVersion() throws Exception {
		// The multiline regex blanks the push lines, which the server then skips as empty, and the
		// login reply carries 158 only if the file has exactly "version|157".
		String data = new String(Files.readAllBytes(Paths.get("stubs/data/run.txt")), "UTF-8")
				.replaceAll("(?m)^push\\|.*$", "").replace("version|157", "version|158");
		host = new QHost(new QDispatchServer(new StringReader(data)), "01012345678");
		host.launch(QLoading.class);
	}

	@Test
	public void newerVersionDownloadsOverFtpAndStartsInstaller() throws Exception {
		// A temp home holds SQuick.apk with known bytes for an anonymous user; port 0 picks a free
		// port, read back from the listener after start.
		File home = Files.createTempDirectory("ftp").toFile();
		byte[] apk = "PK new package".getBytes();
		Files.write(new File(home, "SQuick.apk").toPath(), apk);
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		f.addListener("default", lf.createListener());
		BaseUser anon = new BaseUser();
		anon.setName("anonymous");
		anon.setHomeDirectory(home.getPath());
		f.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		f.getUserManager().save(anon);
		FtpServer ftp = f.createServer();
		ftp.start();
		try {
			System.setProperty("meldarex.ftp.host", "127.0.0.1");
			System.setProperty("meldarex.ftp.port", Integer.toString(f.getListener("default").getPort()));
			launchNewerVersion();
			// Login (15) comes first, then m_bAutoUpdate; the installer intent lands in
			// host.m_Outside as ACTION_VIEW of a package archive under download/SQuick.apk with
			// the same bytes.
			sent(15);
			assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_bAutoUpdate, 5000));
			sent(3000);
			assertTrue("installer", host.until(() -> !host.m_Outside.isEmpty(), 10000));
			Intent i = host.m_Outside.get(0);
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("application/vnd.android.package-archive", i.getType());
			assertArrayEquals(apk, Files.readAllBytes(Paths.get(i.getData().getPath())));
			assertTrue(i.getData().getPath().endsWith("/download/SQuick.apk"));
		} finally {
			ftp.stop();
			System.clearProperty("meldarex.ftp.host");
			System.clearProperty("meldarex.ftp.port");
		}
	}

	@Test
	public void updateDownloadFailureShowsItAndStartsNoInstaller() throws Exception {
		// Binding and then closing leaves a port with nothing listening, so the download fails;
		// the app shows a toast, starts no installer and still reaches QOrderList.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("meldarex.ftp.host", "127.0.0.1");
		System.setProperty("meldarex.ftp.port", Integer.toString(closed.getLocalPort()));
		try {
			launchNewerVersion();
			assertTrue(host.until(() -> "업데이트 파일을 받지 못했습니다.".equals(toast()), 15000));
			assertTrue("no installer", host.m_Outside.isEmpty());
			assertTrue(host.top() instanceof QOrderList);
		} finally {
			System.clearProperty("meldarex.ftp.host");
			System.clearProperty("meldarex.ftp.port");
		}
	}

	// ---- reconnect ----

	@Test
	public void droppedOrResetLinkReconnectsAfterFiveSecondsAndLogsIn() {
		// The first 15 is taken so that the next sent(15) waits for the reconnect; it must come no
		// sooner than 4.5 s after the drop, allowing slack on the 5 s delay.
		login();
		sent(15);
		host.m_Server.drop();
		long t = System.currentTimeMillis();
		byte[] phone = sent(15).body;
		assertTrue(System.currentTimeMillis() - t >= 4500);
		assertEquals("01012345678", str(phone, 0, 32));
		// connected again and its poll timers set up anew
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_NetMgr.isConnected() && QAppMgr.g_AppMgr.m_Timer != null, 3000));
		// a reset link: the failed read closes it at once, and the app connects again
		host.m_Server.reset();
		// A reset must be seen within 1 s, before the app logs in again with 15.
		assertTrue(host.until(() -> !QAppMgr.g_AppMgr.m_NetMgr.isConnected(), 1000));
		assertEquals("01012345678", str(sent(15).body, 0, 32));
	}

	// ---- phone number ----

	@Test
	public void phoneNumberDialogWhenDeviceHasNoneLogsInWithTheEnteredOne() {
		host(null).launch(QLoading.class);	// getLine1Number() null: the number is unavailable
		AlertDialog[] d = {null};
		// Searches every shown dialog, not just the latest, for a showing AlertDialog with this
		// title; "" + title guards a null title.
		assertTrue(host.until(() -> (d[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing()
				&& x instanceof AlertDialog && "전화번호 입력".equals("" + shadowOf((AlertDialog) x).getTitle())).findFirst().orElse(null)) != null, 5000));
		((EditText) shadowOf(d[0]).getView()).setText("010-8765-4321");
		d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The app strips the dashes: "010-8765-4321" logs in as "01087654321".
		assertTrue(host.until(() -> host.m_Server.received().stream()
				.anyMatch(c -> c.cmd == 15 && str(c.body, 0, 32).equals("01087654321")), 10000));
		assertTrue(host.until(() -> QAppMgr.g_AppMgr.m_bLoginOK && !QAppMgr.g_AppMgr.m_Data.ListOrder.isEmpty(), 5000));
		// the identity check opens with the number the app logged in with
		host.m_Server.pushIdentityCheck("CP01", "URL01");
		assertTrue(host.until(() -> host.top() instanceof QRider_Certifiled1, 5000));
		assertEquals("01087654321", text(host.top(), R.id.editsmart));
	}
}
