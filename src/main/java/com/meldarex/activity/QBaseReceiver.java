/*
 * Receives the screen-change broadcast sent by QBaseActivity.onEventReceiver, maps the SCREEN_MODE
 * in extra "QReceiverNext" to an activity class and starts that activity through a PendingIntent.
 * Modes without a mapping start nothing.
 */
package com.meldarex.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldarex.manager.QPTCMgr;

public class QBaseReceiver extends BroadcastReceiver 
{
	public QBaseReceiver()
	{
		
	}
 
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		QPTCMgr.SCREEN_MODE NextScreenMode;
		
		Bundle extra = intent.getExtras();
		// The intent must carry extras with this key; a null mode makes the switch below throw.
		NextScreenMode = (QPTCMgr.SCREEN_MODE)extra.getSerializable("QReceiverNext");
		
		Class<?> cls_Active = null;
		
		switch(NextScreenMode)
		{
			case LOADING :
			{
				cls_Active = QLoading.class;				
			}
			break;
			
			case APP_EXIT :
			{	
				// APP_EXIT and all four list modes open QOrderList. OPTION and CONFIG share
				// QConfig, and both detail modes share QOrderDetail.
				cls_Active = QOrderList.class;				
			}
			break;
			
			case RIDER_REPORT :
			{
				cls_Active = QRiderReport.class;
			}
			break;
			
			case RIDER_REPORT_LIST :
			{
				cls_Active = QReportList.class;
			}
			break;
			
			case ORDER_DETAIL :
			{
				cls_Active = QOrderDetail.class;				
			}
			break;
			
			case ORDER_FR_DETAIL :
			{
				cls_Active = QOrderDetail.class;				
			}
			break;
			
			case ORDER_LATE : 
			{
				cls_Active = QOrderLate.class;
			}
			break;
			
			case CUSTOMER_DETAIL :
			{
				cls_Active = QCustomerDetail.class;				
			}
			break;
			
			case OPTION : 
			{
				cls_Active = QConfig.class;
			}
			break;
			
			case CONSIGN_DETAIL :
			{
				cls_Active = QConSing.class;
			}
			break;
			
			case SIGN :
			{
				cls_Active = QSign.class;
			}
			break;
			
			case CONFIG :
			{
				cls_Active = QConfig.class;
			}
			break;
			
			case HOTCASH :
			{
				cls_Active = QHotCash.class;
			}
			break;
			
			case OWNER_INFO :
			{
				cls_Active = QOwnerInfo.class;				
			}
			break;
			
			case ORDER_LIST: 	
			{						
				cls_Active = QOrderList.class;	
			}	
			break;	
			
			case PICKUP_LIST :
			{
				cls_Active = QOrderList.class;	
			}	
			break;
			
			case DONE_LIST :
			{
				cls_Active = QOrderList.class;	
			}	
			break;
			
			case NOTICE_LIST :
			{
				cls_Active = QOrderList.class;	
			}	
			break;
			
			case MAIN_MENU :
			{
				cls_Active = QMainMenu.class;				
			}	
			break;
			
			default : break;				
		}	
		
		if(cls_Active != null)
		{
			startActivity(context, cls_Active);
		}
	}
	
	private void startActivity(Context context, Class<?> cls)
	{		
		Intent i = new Intent(context, cls);
		
		// SINGLE_TOP lets an order list already on top be reused instead of stacked, which matters
		// because five modes lead here.
		if(cls == QOrderList.class)
		{
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
				 
		PendingIntent sender;
		
		// With request code 0 and no flags, the PendingIntent is built fresh from i on each call.
		// A cancelled send is only printed, and nothing is retried.
		sender = PendingIntent.getActivity(context, 0, i, 0);
        
        try 
        {
        	sender.send();
        }
        catch (PendingIntent.CanceledException e) 
        {
			e.printStackTrace();
		}
 
	}	
}
