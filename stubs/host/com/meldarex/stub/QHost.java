package com.meldarex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarex.activity.QBaseService;
import com.meldarex.activity.QOrderList;
import com.meldarex.manager.QAppMgr;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device and its system (the host program), played by Robolectric: it gives the
 * device a phone number and, when asked, a location; creates the services the app starts by intent;
 * launches the activities the app starts (its own, not other apps'); lets broadcasts reach the
 * manifest's receivers; and runs the main looper in real time so that the app's timers fire. With
 * printing on, it prints each screen it reaches (activity, visible texts, dialog, toast) and saves a
 * PNG of it.
 */
public class QHost {
	static final long STEP = 20;

	public final QDispatchServer m_Server;
	public final List<ActivityController<? extends Activity>> m_Stack = new ArrayList<>();
	public final List<Intent> m_Outside = new ArrayList<>();
	public ServiceController<QBaseService> m_Service = null;
	public Location m_Location = null;
	File m_ShotDir = null;
	int m_nShot = 0;
	int m_nToast = 0;
	String m_LastScreen = "";

	public QHost(QDispatchServer server, String phoneNumber) {
		m_Server = server;
		m_Server.start(8550);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(phoneNumber);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Prints each screen reached and saves a PNG of it under dir. */
	public void print(File dir) {
		m_ShotDir = dir;
		dir.mkdirs();
	}

	/** Gives the device a location fix, delivered by GPS once a second from now on. */
	public void location(double lat, double lon) {
		m_Location = new Location(LocationManager.GPS_PROVIDER);
		m_Location.setLatitude(lat);
		m_Location.setLongitude(lon);
	}

	public <T extends Activity> T launch(Class<T> cls) {
		return cls.cast(start(new Intent(app(), cls)));
	}

	public Activity top() {
		return m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1).get();
	}

	/** Runs the main looper in real time for ms, doing the host's part as it goes. */
	public void pump(long ms) {
		until(() -> false, ms);
	}

	/** Pumps until cond holds or ms pass; returns whether it held. */
	public boolean until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		long nextFix = 0;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			hostStep();
			if (m_Location != null && m_Service != null && System.currentTimeMillis() >= nextFix) {
				m_Location.setTime(System.currentTimeMillis());
				shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(m_Location);
				nextFix = System.currentTimeMillis() + 1000;
			}
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() >= end)
				return false;
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	void hostStep() {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (m_Service == null && isOwn(i)) {
				m_Service = Robolectric.buildService(QBaseService.class, i).create().startCommand(0, 1);
			}
		}
		while ((i = shadowOf(app()).getNextStoppedService()) != null) {
			if (m_Service != null) {
				ServiceController<QBaseService> s = m_Service;
				m_Service = null;
				s.destroy();
			}
		}
		while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
			start(i);
		}
		for (int n = m_Stack.size() - 1; n >= 0; --n) {
			ActivityController<? extends Activity> c = m_Stack.get(n);
			if (c.get().isFinishing()) {
				m_Stack.remove(n);
				boolean wasTop = n == m_Stack.size();
				c.pause().stop().destroy();
				if (wasTop && !m_Stack.isEmpty())
					m_Stack.get(m_Stack.size() - 1).restart().resume();
			}
		}
		if (m_ShotDir != null)
			screen();
	}

	boolean isOwn(Intent i) {
		return app().getPackageName().equals(i.getPackage())
				|| (i.getComponent() != null && app().getPackageName().equals(i.getComponent().getPackageName()));
	}

	@SuppressWarnings("unchecked")
	Activity start(Intent i) {
		ComponentName cn = i.getComponent();
		if (cn == null || !isOwn(i)) {
			m_Outside.add(i);
			if (m_ShotDir != null)
				System.out.println("[host] intent for another app: " + i);
			return null;
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Activity top = top();
		if (top != null && top.getClass() == cls && (i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
			m_Stack.get(m_Stack.size() - 1).pause().newIntent(i).resume();
			return top;
		}
		if (top != null)
			m_Stack.get(m_Stack.size() - 1).pause().stop();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i);
		m_Stack.add(c);
		c.setup();
		return c.get();
	}

	/** Prints the screen and saves its PNG when what it shows has changed. */
	void screen() {
		Activity a = top();
		if (a == null || a.getWindow() == null)
			return;
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(": ");
		texts(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("\n  [dialog] ");
			texts(d.getWindow().getDecorView(), sb);
		}
		List<Toast> toasts = shadowOf(app()).getShownToasts();
		if (toasts.size() > m_nToast) {
			Toast t = toasts.get(toasts.size() - 1);
			m_nToast = toasts.size();
			sb.append("\n  [toast] ");
			if (t.getView() != null)
				texts(t.getView(), sb);
			else
				sb.append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		String s = sb.toString();
		if (s.equals(m_LastScreen))
			return;
		m_LastScreen = s;
		File png = new File(m_ShotDir, String.format("%03d-%s.png", ++m_nShot, a.getClass().getSimpleName()));
		System.out.println("[screen " + m_nShot + "] " + s + "\n  -> " + png);
		save(a.getWindow().getDecorView(), d != null && d.isShowing() ? d.getWindow().getDecorView() : null, png);
	}

	static void texts(View v, StringBuilder sb) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0)
				sb.append('[').append(t.toString().replace('\n', ' ')).append("] ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int n = 0; n < g.getChildCount(); ++n)
				texts(g.getChildAt(n), sb);
		}
	}

	static void save(View root, View dialog, File png) {
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		root.draw(c);
		if (dialog != null && dialog.getWidth() > 0) {
			c.drawARGB(96, 0, 0, 0);
			c.save();
			c.translate(Math.max(0, (w - dialog.getWidth()) / 2), Math.max(0, (h - dialog.getHeight()) / 2));
			dialog.draw(c);
			c.restore();
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			System.out.println("[host] png failed: " + e);
		}
	}

	/** Ends the run as the device ends the app's process: screens, service, socket, timers, statics. */
	public void stop() {
		for (int n = m_Stack.size() - 1; n >= 0; --n) {
			try {
				m_Stack.get(n).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		m_Stack.clear();
		if (m_Service != null)
			m_Service.destroy();
		QAppMgr mgr = QAppMgr.g_AppMgr;
		if (mgr != null) {
			mgr.destroyTimer();
			if (mgr.m_NerWorkStop != null)
				mgr.m_NerWorkStop.cancel();
			if (mgr.m_NetMgr != null)
				mgr.m_NetMgr.disConnect();
			// a reconnect task already under way then fails instead of reaching the next run's server
			mgr.m_NetMgr = null;
		}
		QAppMgr.g_AppMgr = null;
		QOrderList.tab_change = 0;
		QOrderList.blogin = false;
		QOrderList.m_CurrentOrderCnt = 0;
		m_Server.stop();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("Process Killer".equals(t.getName()))
				t.stop();
	}
}
