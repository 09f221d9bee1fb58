/*
 * A base activity that ties each screen to a shared QAppMgr, re-fetched with getInstance(this)
 * whenever the manager's m_Activity is some other activity. Navigation goes through
 * onEventReceiver: it records a tab name, then broadcasts the target SCREEN_MODE, which
 * QBaseReceiver turns into an activity start. Two Handlers carry posted messages: m_hViewEvent
 * shows toasts and dialogs on the manager's current activity, and m_hRecvEvent routes numeric
 * codes to the empty onRecv hooks that subclasses override. Sound goes through m_AppMgr.m_Service;
 * exit runs a confirmation dialog, a logout command, a preference reset, a service stop and a
 * process kill.
 */
package com.meldarex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.network.QNetworkMgr;
import com.meldarex.network.QNetworkPTC;
import com.meldarex.sound.QSoundMgr;
import com.meldarex.usercontorl.QUserAlert;
import com.meldarex.usercontorl.QUserToast;

import java.util.List;

public class QBaseActivity extends Activity
{
	private static final String TAG = "BaseActivity";
	

	/**
	 * Set in onCreate only when there is no saved state; most methods dereference it without a
	 * null check.
	 */
	public QAppMgr m_AppMgr = null;	
	public QNetworkMgr m_NetMgr = null;
	/**
	 * Kept per activity so onResume and onInstance can push it back into the shared manager after
	 * another activity has taken it over.
	 */
	public QPTCMgr.SCREEN_MODE m_ThisScreenMode = QPTCMgr.SCREEN_MODE.NONE;
	
	@Override    
	protected void onCreate(Bundle savedInstanceState)    
	{        
		super.onCreate(savedInstanceState);   
		
		// An activity recreated from saved state finishes at once and never gets a manager, so its
		// m_AppMgr stays null.
		if(savedInstanceState != null)
			finish();
		else	
		{
			Log("onCreate()", "BaseActivity!!");
			
			m_AppMgr = QAppMgr.getInstance(this);
		}
	}
	
	/**
	 * Subclasses call this to declare their screen; the value is stored locally as well as in the
	 * manager.
	 */
	public void onSetScreenMode(QPTCMgr.SCREEN_MODE _ThisScreenMode)
    {
		m_ThisScreenMode = _ThisScreenMode;
		
    	m_AppMgr.setScreenMode(m_ThisScreenMode);
    }
	
	@Override    
	protected void onResume()    
	{        
		super.onResume();       
		
		Log("onResume()", "BaseActivity!!");
		
		try 
		{		
			// When the manager points at another activity, this one re-registers and restores its
			// screen mode. If m_AppMgr or its m_Activity is null, the caught exception only
			// fetches the manager, and the screen mode is not reapplied.
			if(!m_AppMgr.m_Activity.equals(this))
			{
				m_AppMgr = QAppMgr.getInstance(this);
				
		    	m_AppMgr.setScreenMode(m_ThisScreenMode);
			}	
		} 
		catch (Exception e) 
		{		
			m_AppMgr = QAppMgr.getInstance(this);			
		}	
	}	
		
	@Override    
	protected void onPause()    
	{        
		super.onPause();        
		
		Log("onPause()", "BaseActivity!!");
		
		
	}
	
	/**
	 * nType 0–3 picks one of four order sounds, 5–7 vibrate for 1, 2 or 3 seconds, and 12 plays
	 * the count sound; 4, 8–11 and any other value do nothing. For example, nType 6 vibrates for
	 * 2000 ms.
	 */
	public void onSoundPlayOrder(int nType)
	{
		switch(nType)
		{
			case 0 : onSoundPlay(QSoundMgr.SOUND_ORDER1); break;
			case 1 : onSoundPlay(QSoundMgr.SOUND_ORDER2); break;
			case 2 : onSoundPlay(QSoundMgr.SOUND_ORDER3); break;
			case 3 : onSoundPlay(QSoundMgr.SOUND_ORDER4); break;
				
			case 5 : 
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
				break;	
				
			case 6 : 
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(2000);
				break;	
			
			case 7 : 
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(3000);
				break;	
				
			case 12 : onSoundPlay(QSoundMgr.SOUND_ORDER_COUNT); break;	
				
			default : break;
		}		
	}
	
	public void onSoundPlay(int sound)
	{
		// Without a service the requested sound is dropped; initApp and the service start are
		// there so that later calls find m_Service.
		if(m_AppMgr.m_Service != null)
		{			
			m_AppMgr.m_Service.SoundPlay(sound);
		}
		else
		{	
			m_AppMgr.initApp(this);	
			
			startService(new Intent("com.android.action.SQBASEFRECER_SERVICE").setPackage(getPackageName()));
			
			Log.e(TAG,"SERVICE - NULL!!!!! ");	
		}
	}
	
	/**
	 * The notification always uses id 1, so each call replaces the previous one; its PendingIntent
	 * wraps an empty Intent.
	 */
	public void onNotification(String tickerText, String contentTitle, String contentText)
	{
		NotificationManager notificationManager = 
			(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);		
		PendingIntent intent  = PendingIntent.getActivity(
				this, 0, new Intent(), 0);				
		
		Notification notification = new Notification(
			android.R.drawable.ic_input_add, tickerText, System.currentTimeMillis());
		
		notification.setLatestEventInfo(this, contentTitle, contentText, intent);   
		notificationManager.notify(1, notification);
		onSoundPlay(QSoundMgr.SOUND_AUTOORDER_FAIL);
	}
	
	/**
	 * Nothing happens when the target equals m_CurScreenMode. Otherwise list and menu modes set
	 * the tab name, APP_EXIT stops the service first, and every mode, including unlisted ones, is
	 * broadcast. For example, ORDER_LIST requested from MAIN_MENU sets "TAB_ORDER" and then
	 * broadcasts ORDER_LIST.
	 */
	public void onEventReceiver(QPTCMgr.SCREEN_MODE _NextScreenMode)
	{    		
		if(_NextScreenMode != m_AppMgr.m_CurScreenMode)
		{
			Intent i;
			
			switch(_NextScreenMode)
			{
				case ORDER_LIST : 				
				{								
					m_AppMgr.m_SeletTabName = "TAB_ORDER";							
				}	
				break;	
				
				case PICKUP_LIST :
				{					
					m_AppMgr.m_SeletTabName = "TAB_PICKUP";					
				}	
				break;
				
				case DONE_LIST :
				{
					m_AppMgr.m_SeletTabName = "TAB_DONE";
				}	
				break;
				
				case NOTICE_LIST :
				{
					m_AppMgr.m_SeletTabName = "TAB_NOTICE";
				}	
				break;
				
				case MAIN_MENU :
				{					
					m_AppMgr.m_SeletTabName = "TAB_MENU";
				}	
				break;
				
				case APP_EXIT :
				{
					stopService(new Intent("com.android.action.SQBASEFRECER_SERVICE").setPackage(getPackageName()));	
				}
				break;
				
				default : break;
			}
			
			i = new Intent("com.android.action.SQBASE_RECEIVER");
			
			// QBaseReceiver reads this same key with getSerializable, so the two must stay in
			// step.
			i.putExtra("QReceiverNext", _NextScreenMode);			
			
			sendBroadcast(i);
		}
    }
	
	public void AlertAppExit()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(R.string.app_exit_title);
		alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		alert.setMessage(R.string.app_exit_msg);
		
		alert.setPositiveButton(R.string.app_exit_ok
				, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{  
				// The 3500 command is sent only for a logged-in session.
				if(m_AppMgr.m_bLoginOK)
				{				
					m_AppMgr.sendCmd(3500, 0, 0);
				}
				
				SharedPreferences prefss = getSharedPreferences("loginflg", MODE_PRIVATE);
				SharedPreferences.Editor ed = prefss.edit();
				  
				ed.putBoolean("bloginflg", false);
				  
				// commit writes synchronously, so the cleared flag is stored before System.exit
				// ends the process.
				ed.commit();
				
				// The order matters: the APP_EXIT broadcast stops the service, ProcessKill
				// finishes and starts its watcher, and the 2 s sleep blocks the UI thread before
				// the task is moved back and the process exits.
				onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
			
				ProcessKill();
				
				SystemClock.sleep(2000);
				
				moveTaskToBack(true);
				
				System.exit(0); //프로세스 정상 종료
			}
		});
		
		alert.setNegativeButton(R.string.app_exit_cancel, null);
		
		alert.show();
	}
	
	/**
	 * Below Froyo the package is restarted directly; on later releases a background thread waits
	 * for the process to become background first.
	 */
	@SuppressWarnings("deprecation")
	public void ProcessKill()
	{
		finish();
		
		// Build.VERSION.SDK is a string, so it is parsed before being compared with the version
		// code.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO )
		{
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		else
		{
			// Keep polling until the process drops to background, then restart the package
			new Thread(new Runnable() 
			{									 
			    public void run() 
			    {
			    	ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			    	
			    	String packageName = getApplicationInfo().processName;
			    	
			        while(true)
			        { 
			        	List<ActivityManager.RunningAppProcessInfo> list = 
			            	am.getRunningAppProcesses();       

			        	// Only the entry whose name matches this process is examined. The inner
			        	// break leaves just the for loop, so the while loop keeps polling after
			        	// restartPackage.
			        	for(ActivityManager.RunningAppProcessInfo i : list)
			        	{            
			        		if(i.processName.equals(packageName))
			        		{	                
			        			if(i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
			        			{                    
			        				am.restartPackage(getPackageName());                    
			        				break;               
			        			}                
			        			Thread.yield();                
			        			break;            
			        		}            
			        	}        
			        }
			    }
			},
				"Process Killer").start();
		}
	}
	
	/**
	 * Back on any of the four list screens asks whether to exit, back on the main menu is ignored,
	 * and every other screen uses the default behaviour.
	 */
	@Override
	public void onBackPressed()
	{		
		switch(m_AppMgr.m_CurScreenMode)
		{
			case ORDER_LIST :
			case PICKUP_LIST :
			case DONE_LIST :
			case NOTICE_LIST :	AlertAppExit(); break;			
			case MAIN_MENU : break;
			default : super.onBackPressed(); break;	
		}		
	}
	
	/**
	 * This and the following onRecv hooks do nothing here; m_hRecvEvent calls them, and subclasses
	 * override the ones their screen handles.
	 */
	public void onRecvReport(Message msg)
	{
		
	}
	
	public void onRecvNoticeS(Message msg)
	{
		
	}
	
	public void onRecvNoticeDetail(Message msg)
	{
		
	}
	
	public void onRecvOrderS(Message msg)
	{
		
	}
	
	public void onRecvOrder(Message msg)
	{
		
	}
	
	public void onRecvOrderFail(Message msg)
	{
		
	}
	
	public void onRecvOrderDel(Message msg)
	{
		
	}
	
	public void onRecvAlive(Message msg)
	{
		
	}
	
	public void onRecvRiderPos(Message msg)
	{	
	
	}
	
	public void onRecvOrderCancel(Message msg)
	{
		
	}
	
	public void onRecvPickUpS(Message msg)
	{
		
	}
	
	public void onRecvDoneS(Message msg)
	{
		
	}
	
	public void onRecvSuccess(Message msg)
	{
		
	}
	
	public void onRecvOrderPri(Message msg)
	{
		
	}
	
	public void onRecvConSignGet(Message msg)
	{
		
	}
	
	public void onRecvOwnerInfo(Message msg)
	{
		
	}
	
	public void onRecvConSignAdd(Message msg)
	{
		
	}
	
	public void onRecvReportList(Message msg)
	{
		
	}
	
	public void onRousenNameUpdate(Message msg)
	{
		
	}
	
	public void onRecvPaySmart(Message msg)
	{
		
	}
	
	public void onRecvHotCash(Message msg)
	{
		
	}
	
	public void onRecvOrderChange(Message msg)
	{
		
	}
	
	public void onRecvTelMoney(Message msg)
	{
		
	}
	
	public void onRecvCertifiled(Message msg)
	{
		
	}
	
	@Override    
	protected void onDestroy()    
	{        
		super.onDestroy();  
		
		// Destroying any subclass stops the shared service, not only the last screen.
		stopService(new Intent("com.android.action.SQBASEFRECER_SERVICE").setPackage(getPackageName()));
		
		if(m_hViewEvent != null)
		{
			m_hViewEvent = null;
		}
		
		if(m_hRecvEvent != null)
		{
			m_hRecvEvent = null;
		}
		
		finish();
	}

	/**
	 * The system-wide Resources configuration, not this activity's own, is passed to
	 * onConfigurationChanged, and the rotation value is discarded.
	 */
	public void CurRotate()
	{
		Resources r = Resources.getSystem();

		Configuration config = r.getConfiguration();

		onConfigurationChanged(config);

		GetCurrentRotation();
	}
		
	public int GetCurrentRotation()
	{  
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		Display display = windowManager.getDefaultDisplay();
		return display.getOrientation(); 
	}
	
	/**
	 * Dialogs and toasts are shown on m_AppMgr.m_Activity rather than on this, so they appear on
	 * whichever screen currently holds the manager. msg.what 0 shows a toast of msg.obj, and 1 and
	 * 5 show alerts from a String[] title and message. 3 shows a notice dialog, and 6 opens the
	 * certification screen.
	 */
	public Handler m_hViewEvent = new Handler()
    {		   
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{		
				case 0 :
					
					QUserToast.showToast(m_AppMgr.m_Activity, msg.obj.toString());
					
					break;
					
				case 1 :				
		    	{    		
		    		DialogInterface.OnClickListener buttonListener = null;
		    		
		    		// arg1 is matched against ALERT_OPTION ordinals; any other value leaves the
		    		// listener null.
		    		if(msg.arg1 == QPTCMgr.ALERT_OPTION.EXIT.ordinal())
		    		{
		    			buttonListener = new DialogInterface.OnClickListener() 
		        		{
		    				public void onClick(DialogInterface dialog, int which) 
		    				{	  
		    					onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
		    				}	    			
		        		};
		    		}	    			
		    		else if(msg.arg1 == QPTCMgr.ALERT_OPTION.RIDER_INFO.ordinal())
		    		{
		    			buttonListener = new DialogInterface.OnClickListener() 
		        		{
		    				public void onClick(DialogInterface dialog, int which) 
		    				{	    					
		    					// The rider report opens only when the rider is neither attended
		    					// nor already checked. Any click then sets m_bRiderInfoChk, so
		    					// later clicks do not open it again.
		    					if(!m_AppMgr.m_bAttend
		    							&& !m_AppMgr.m_bRiderInfoChk)
		    					{
		    						onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT);
		    					}
		    					else if(!m_AppMgr.m_bRiderInfoChk)
		    					{
		    					}
		    					
		    					m_AppMgr.m_bRiderInfoChk = true;
		    				}	    			
		        		};
		    		}
		    		
		    		// msg.obj must be a String[] with at least two entries, title then message.
		    		String [] sendObj = (String[])msg.obj;
		    		
		    		SharedPreferences prefss = getSharedPreferences("loginflg", MODE_PRIVATE);
					
					prefss.getBoolean("bloginflg", false);
					
					QUserAlert.showAlert(m_AppMgr.m_Activity, sendObj[0], sendObj[1], buttonListener);
					// The attendance answers (3104 / 3105) arrive as this alert: the menu shows the new state.
					if(m_AppMgr.m_Activity instanceof QMainMenu)	((QMainMenu)m_AppMgr.m_Activity).AttendRefrash();
		    	}
		    	break;   
		    	
		    	case 2 :
		    	{
		    		DialogInterface.OnClickListener buttonListener = null;
		    		
		    		buttonListener = new DialogInterface.OnClickListener()
		    		{
		    			public void onClick(DialogInterface dialog, int which)
		    			{
		    				onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
		    				
		    				finish();
		    			}
		    		};
		    		
		    		// For what 2, msg.obj must be a QNetworkPTC.ERROR or the cast throws.
		    		QNetworkPTC.ERROR err = (QNetworkPTC.ERROR)msg.obj;
		    		 
		    		switch(err)
		    		{
		    			
		    		}
		    	}
		    	break;
		    	
		    	case 3 :
		    	{
		    		final String [] NoticeMsg = (String[])msg.obj;
		    		
		    		// Notices whose array is not exactly title plus message are dropped without
		    		// sound or dialog.
		    		if(NoticeMsg.length == 2)
		    		{
		    			onSoundPlay(QSoundMgr.SOUND_MSG);
		    			
		    			AlertDialog.Builder alert = new AlertDialog.Builder(m_AppMgr.m_Activity);    
			    		
			    		alert.setTitle(NoticeMsg[0]);  
			    		alert.setMessage(NoticeMsg[1]);  
			    		
			    		alert.setPositiveButton(R.string.alert_ok
			    			, new DialogInterface.OnClickListener() 
			    			{
			    				public void onClick(DialogInterface dialog, int whichButton) 
			    				{		
			    				}
			    			});		    		
			    		// The dialog cannot be cancelled, so only the OK button closes it.
			    		alert.setCancelable(false);	
			    		alert.show();  	
		    		}
		    	}
		    	break;
		    	
		    	case 6 :
		    	{
		    		// what 6 asks for the identity check; its two ids wait in m_AppMgr.m_kmcID.
		    		m_AppMgr.m_Activity.startActivity(new Intent(m_AppMgr.m_Activity, QRider_Certifiled1.class));
		    	}
		    	break;
		    	
		    	case 5 : 
		    	{
		    		// Only the EXIT option shows the two-button alert: the first button exits the
		    		// app and the second just dismisses.
		    		if(msg.arg1 == QPTCMgr.ALERT_OPTION.EXIT.ordinal())
		    		{	    			
		        		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() 
		        		{
		    				public void onClick(DialogInterface dialog, int which) 
		    				{	  
		    					onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
		    				}		    			
		        		};
		        				        		
		        		DialogInterface.OnClickListener buttonListener2 = new DialogInterface.OnClickListener() 
		        		{
		    				public void onClick(DialogInterface dialog, int which) 
		    				{	    					
		    					dialog.dismiss();
		    				}
		        		};
		        		
		        		String [] sendDownObj = (String[])msg.obj;
		        		QUserAlert.showAlert(m_AppMgr.m_Activity, sendDownObj[0], sendDownObj[1], buttonListener, buttonListener2);	    				
		    		}
		    	}
		    	break;
			}
		}
    };
    
    public void Log(String _Fun, String _LogMsg)
    {
    }
    
    /**
     * Does the same manager re-registration as onResume, but unconditionally and callable at any
     * time.
     */
    public void onInstance()
    {
    	Log("호출은 되내~~~~~~~~~~~", "BaseActivity!!");
    	
    	m_AppMgr = QAppMgr.getInstance(this);
    	
    	m_AppMgr.setScreenMode(m_ThisScreenMode);
    }
    
    /**
     * What the app does with a code depends on the subclass, because every hook this handler calls
     * is empty here.
     */
    public Handler m_hRecvEvent = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Several codes share a hook: 1001/5000 go to order lists, 1002/5002 to pickups,
			// 1003/5003/4005 to done items, and 1005/5004/2001 to a single order. Unlisted codes are
			// ignored.
			switch(msg.what)
			{	
				// Codes 4, 6 and 16 share this switch with the four- and five-digit codes; a code
				// listed nowhere falls through without effect.
				case 4 :
				{
					onRecvSuccess(msg);
				}
				break;
				
				case 6 :
				{
					onRecvNoticeDetail(msg);
				}
				break;
				
				case 1001 :
				{
					onRecvOrderS(msg);
				}	
				break;
				
				case 1002 :
				{
					onRecvPickUpS(msg);
				}	
				break;
				
				case 1003 :
				case 5003:
				case 4005:
				{
					onRecvDoneS(msg);
				}	
				break;
				
				case 1004 :
				{
					onRecvNoticeS(msg);
				}	
				break;
				
				case 1005 :
				case 5004 :
				{
					onRecvOrder(msg);
				}	
				break;
								
				case 2001 :
				{
					onRecvOrder(msg);					
				}	
				break;
				
				case 2002 :
				{
					onRecvOrderPri(msg);		
				}	
				break;
				
				case 3000 :
				{
					onRecvAlive(msg);		
				}	
				break;
				
				case 3006 :
				{
					onRecvReport(msg);		
				}	
				break;
				
				case 3200 :
				{
					onRecvTelMoney(msg);		
				}	
				break;
				
				case 3500 :
				{
					onRecvRiderPos(msg);		
				}	
				break;
				
				case 4002 :
				{
					onRecvOrderDel(msg);		
				}	
				break;
				
				case 4102 :
				{
					onRecvConSignAdd(msg);		
				}	
				break;
				
				case 4003 :
				{
					onRecvOrderFail(msg);		
				}	
				break;
				
				case 4004 :
				{
					onRecvOrderCancel(msg);		
				}	
				break;
				
				case 4104 :
				{
					onRecvReportList(msg);		
				}	
				break;
				
				case 5000 :
				{
					onRecvOrderS(msg);
				}	
				break;
				
				case 5002 :
				{
					onRecvPickUpS(msg);
				}	
				break;
				
				case 5005 :
				{
					onRecvOwnerInfo(msg);
				}	
				break;
				
				case 4106 :
				{
					onRecvOrderChange(msg);		
				}	
				break;
				
				case 7000 :
				{
					onRousenNameUpdate(msg);		
				}	
				break;
				
				case 7777 :
				{
					onRecvPaySmart(msg);		
				}	
				break;
				
				case 11011 :
				{
					onRecvHotCash(msg);
				}	
				break;
				
				case 16 :
				{
					onRecvCertifiled(msg);
				}
				break;
			}
		}
	};
	
	/**
	 * m_NetMgr starts null and this class never assigns it, so it must be set before this call;
	 * the disconnect runs off the calling thread.
	 */
	public void NetWorkReset1()
    {
    	new Thread(new Runnable() 
 		{									 
 		    public void run() 
 		    {
 		    	m_NetMgr.disConnect();
 		    }
 		},
 		"NetWorkDisconnet").start();
    }    
}
