package com.meldarex.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarex.manager.QAppMgr;
import com.meldarex.sound.QSoundMgr;
import com.meldarex.stub.QDispatchServer;
import com.meldarex.stub.QHost;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Runs the app from its start under the host against the stand-in server fed with the shipped
 * data file, less its timed pushes (a test pushes what it needs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QRunBase {
	protected QHost host;

	protected QHost host(String phone) {
		try {
			String data = Files.readAllLines(Paths.get("stubs/data/run.txt"), StandardCharsets.UTF_8).stream()
					.filter(l -> !l.startsWith("push|")).collect(Collectors.joining("\n"));
			host = new QHost(new QDispatchServer(new StringReader(data)), phone);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return host;
	}

	/** Starts from the launcher and waits for the order list, logged in with its orders. */
	protected QOrderList login() {
		if (host == null)
			host("01012345678");
		host.launch(QLoading.class);
		assertTrue("logged in", host.until(() -> host.top() instanceof QOrderList && QAppMgr.g_AppMgr.m_bLoginOK
				&& !QAppMgr.g_AppMgr.m_Data.ListOrder.isEmpty(), 15000));
		return (QOrderList) host.top();
	}

	/** Pumps the app until the server has received cmd (not returned before); fails after 10 s. */
	protected QDispatchServer.Cmd sent(int cmd) {
		QDispatchServer.Cmd[] got = {null};
		host.until(() -> {
			try {
				return (got[0] = host.m_Server.waitFor(cmd, 0)) != null;
			} catch (InterruptedException e) {
				return false;
			}
		}, 10000);
		assertNotNull("server got " + cmd, got[0]);
		return got[0];
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** How often the service's sound pool has played raw resource res (both private: read as the code holds them). */
	protected int played(int res) {
		if (host.m_Service == null)
			return 0;
		try {
			Field f = QBaseService.class.getDeclaredField("m_Sound"), p = QSoundMgr.class.getDeclaredField("m_SoundPool");
			f.setAccessible(true);
			p.setAccessible(true);
			return shadowOf((SoundPool) p.get(f.get(host.m_Service.get()))).getResourcePlaybacks(res).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Text of the latest toast ("" before any): QUserToast's own view or a plain one. */
	protected static String toast() {
		List<Toast> l = shadowOf(QHost.app()).getShownToasts();
		if (l.isEmpty())
			return "";
		View v = l.get(l.size() - 1).getView();
		TextView t = v == null ? null : v.findViewById(R.id.tv_toast_msg);
		return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	@After
	public void stopHost() {
		if (host != null)
			host.stop();
	}
}
