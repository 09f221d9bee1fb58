package com.meldarex.stub;

import com.meldarex.activity.QLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: launches the launcher under Robolectric (the host) against the stand-in dispatch
 * server, fed from the run's data file, and prints each screen it reaches with a PNG of it.
 * Run with: mvn -B test -Dtest=QStart (see README for the settings).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QStart {
	@Test
	public void run() {
		QHost host = new QHost(new QDispatchServer(new File(System.getProperty("meldarex.data", "stubs/data/run.txt"))),
				System.getProperty("meldarex.phone", "01012345678"));
		host.print(new File(System.getProperty("meldarex.screens", "target/screens")));
		String lat = System.getProperty("meldarex.lat"), lon = System.getProperty("meldarex.lon");
		if (lat != null && lon != null)
			host.location(Double.parseDouble(lat), Double.parseDouble(lon));
		try {
			host.launch(QLoading.class);
			host.pump(1000L * Integer.getInteger("meldarex.seconds", 20));
			System.out.println("[server] received: " + host.m_Server.received());
		} finally {
			host.stop();
		}
	}
}
