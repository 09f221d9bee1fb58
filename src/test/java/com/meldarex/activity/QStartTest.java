/*
 * Follows the plain path from launcher to a logged-in order list: the login command 15 carries the
 * device number in EUC-KR, the open list shows three orders, the service starts, and the rider's
 * money text appears.
 */
package com.meldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;

import org.junit.Test;

import java.nio.charset.Charset;

public class QStartTest extends QRunBase {
	@Test
	public void launcherReachesOrderListLoggedIn() {
		QOrderList list = login();
		// Only the first 11 bytes of the 32-byte phone field are compared.
		byte[] phone = sent(15).body;
		assertEquals("01012345678", new String(phone, 0, 11, Charset.forName("euc-kr")));
		// The wait's result is ignored; the assertEquals below reports the actual count.
		host.until(() -> ((ListView) list.findViewById(R.id.lv_items)).getCount() == 3, 5000);
		assertEquals(3, ((ListView) list.findViewById(R.id.lv_items)).getCount());
		assertTrue("service up", host.until(() -> host.m_Service != null, 10000));
		assertTrue(host.until(() -> ((TextView) list.findViewById(R.id.tv_ridermoney_order)).getText().toString().equals("충전금:15,000원"), 5000));
	}
}
