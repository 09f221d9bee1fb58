/*
 * Turns a payment result broadcast into manager event 7777 carrying the result code and order ID.
 */
package com.meldarex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldarex.manager.QAppMgr;

public class QPaySmartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		QAppMgr appMgr		= QAppMgr.getInstance();
		
		int nResultCode 	= intent.getIntExtra( "result", -1 );
		String OrderID		= intent.getExtras().get("orderid").toString();
		int nOrderID		= 0;
		
		// A non-numeric order ID such as "A12" is ignored and sent as 0; a missing result extra
		// gives -1.
		try { nOrderID = Integer.valueOf(OrderID); } catch(Exception e) { } 
		
		// forward the payment result to the app manager
		appMgr.SendRecvEvent(7777, nResultCode, nOrderID);
	}
}
