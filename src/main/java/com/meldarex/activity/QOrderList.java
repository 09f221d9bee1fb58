/*
 * Runs a tabbed order screen as one activity. It switches between open orders, pickups, finished
 * orders, notices and a menu layout by the static tab_change index, which onCreate, onResume and
 * init each read to choose the layout and adapter. Tab buttons set that index and call onResume
 * directly, so the screen is rebuilt in place on the same instance. Replies from the shared
 * QAppMgr arrive through the onRecv* overrides, which refill the visible adapter from the lists in
 * m_AppMgr.m_Data through ListItemAdd, ListItemAddSingle and ListItemDelSingle. While
 * m_AppMgr.dontTouch is set, user actions are diverted to a progress dialog that
 * RconnectCounterDown polls until the flag clears.
 */
package com.meldarex.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGestureListener;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QObjMgr.ObjNotice;
import com.meldarex.manager.QObjMgr.ObjOrder;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;
import com.meldarex.usercontorl.FTPUtil;
import com.meldarex.usercontorl.QUserToast;

import java.io.File;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also implements OnGestureListener, whose four callbacks are empty; only the tab buttons and list
 * views are registered with this instance as listener.
 */
public class QOrderList extends QBaseActivity implements  OnItemClickListener, OnClickListener, OnLongClickListener, OnGestureListener
{
	/**
	 * Managed-dialog IDs passed to showDialog and switched on in onCreateDialog and
	 * onPrepareDialog; they share one ID space with progress_bar_type (0), so every value must
	 * stay distinct.
	 */
	static final int DLG_RADIUS_CHOICE = 2;
	static final int DLG_ORDER_REQ   = 1;
	static final int DLG_NOTICE = 10;
    static final int DLG_PHONENUMBER = 5;
    static final int DLG_PROGRESS = 4;
    static final int DLG_NEAR_DISTANCE = 3;
    static final int DLG_MONEY_CHOICE = 35;
	static final int TOUCH_LOCK  = 100;
	static final int ORDER_ONE_TOUCH = 101;
	private static final int SEND_THREAD_INFOMATION = 0;

	static boolean bOldTouchLockMode = false;
	
	
	/**
	 * Static, so they outlive a single instance: init rebinds them, and onResume, NetworkUpdate
	 * and SetBtn_Color use whatever views were bound last, so the touch-lock, one-touch, network
	 * and sort buttons keep pointing at the order tab's views while another tab is shown.
	 */
	public static Button m_BtnTab_Order;
	public static Button m_BtnTab_PickUp;
	public static Button m_BtnTab_OrderDone;
	public static Button m_BtnTab_Notice;
	public static Button m_BtnTab_Setting;
	public static Button m_BtnReqOK;
	public static Button m_BtnReqCancel;
	public static Button m_BtnTouchLock;
	public static Button m_BtnOrderOneTouch;
	
	public static Button m_BtnNetWork;
	public static Button m_BtnSortMoney;
	
	/**
	 * The order last tapped in a list, set in onItemClick and read by the order-request dialog's
	 * OK button and by onPrepareDialog; being static, it is shared across instances.
	 */
	public static QObjMgr.ObjOrder m_ObjOrder = null;
	
	/**
	 * Selects the tab: 0 open orders, 1 pickups, 2 done, 3 notices, 4 the menu layout. Static, so
	 * a new instance reopens the last tab; onClick changes it, and onResume changes it when
	 * m_AppMgr.signmove asks.
	 */
	public static int tab_change = 0;

	/**
	 * Set to true when an order is taken by one click in onItemClick; nothing in this class sets
	 * it back.
	 */
	public static boolean  m_AutoCalcel = false;
	/**
	 * Size of ListOrder at the last ListItemAdd on tab 0, or the adapter count at the last order
	 * tap.
	 */
	public static int m_CurrentOrderCnt = 0;
	public static boolean blogin = false;
	
	// Dialog
    
    Dialog m_DlgNotice;
    ImageView my_image;
    // View
    TextView m_TvSMemo;
    TextView m_TvDMemo;
    View m_TvDistance;
    public Button btnShowProgress;
    // Progress Dialog
    private ProgressDialog pDialog;
    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0; 
    
    private LinearLayout mLayout;
    
    private SharedPreferences mPrefs;
    
    ProgressDialog mProgress;
    
    
    TextView m_TvRiderMoney;
	TextView m_TvType;
	TextView m_TvCompanyTel;
	
	private final String DIV_NAME = "com.android.worldq";
	
	// Adapter
	ListItemAdapter m_ListAdapter;
	ListItemAdapterPickUp m_PickUpListAdapter;
	ListItemAdapter1      m_NoticeListAdapter;
	ListItemAdapterDone   m_DoneListAdapter;
	
    boolean m_bTimerStart = false;
    boolean m_bRousenStart = false;
    boolean m_bShowDlg = false;

    CounterDown ACtimer = null;
    RconnectCounterDown RCtimer = null;

    /**
     * Self-reposting check: a run that finds m_bRousenStart set clears it and schedules one more
     * run 5 s later, so the chain stops at the first run that sees the flag false.
     */
    private Handler m_HandlerRousen = new Handler();
    private Runnable m_TimerRunnableRousen = new Runnable() {
    	public void run() {
    		if(m_bRousenStart) {
    			m_bRousenStart = false;
    			m_HandlerRousen.postDelayed(this, 5000);
    		}
    	}
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(savedInstanceState != null)
			finish();
		else
		{
			// Screen mode NONE loads saved settings and connects. Any other mode switches to
			// APP_EXIT and then either starts the update download or returns before any layout is
			// set.
			if (m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.NONE)
			{
				initGetData();
				
				try
				{
					if(!m_AppMgr.m_NetMgr.isConnected()) {
						m_AppMgr.doConnect();
					}	
				}
				catch (Exception e) {
					// If the manager or its network object throws, the singleton is fetched again
					// with this context and start-up carries on.
					m_AppMgr = QAppMgr.getInstance(this);
				}
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if( m_AppMgr.m_bAutoUpdate == true) {

				}
			}
			else
			{
				onSetScreenMode(QPTCMgr.SCREEN_MODE.APP_EXIT);		
					
				if( m_AppMgr.m_bAutoUpdate == true) {
					m_AppMgr = QAppMgr.getInstance();
					new DownloadFiles().execute("http://downloads.example/squick.apk");
					
				}
				else {
					return;
				}
			}

			
			
			setVolumeControlStream (AudioManager.STREAM_MUSIC);
			
			// Picks the layout for the current tab; for tab 0, init later replaces it with
			// screen_order_list, so those are the views that end up bound.
			if(tab_change == 0) {	
				setContentView(R.layout.screen_freight_order_list);
				mLayout = (LinearLayout)findViewById(R.id.orderList);
				mLayout.setBackgroundResource(R.color.white); 
				onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);
			
				// A missing phone number opens DLG_PHONENUMBER, whose OK button stores the typed
				// number and reconnects.
				if("".equals(m_AppMgr.m_PhoneNumber) || m_AppMgr.m_PhoneNumber == null )
				{
					showDialog(DLG_PHONENUMBER);
				}
				
				try
				{
					if(!m_AppMgr.m_NetMgr.isConnected()) {
						m_AppMgr.doConnect();
						m_AppMgr.sendCmd(5000);
					}
				}
				catch (Exception e) {
					m_AppMgr = QAppMgr.getInstance(this);
				}
			}
			else if(tab_change == 1) {
				setContentView(R.layout.screen_pickup_list);
				mLayout = (LinearLayout)findViewById(R.id.pickup_list);
				mLayout.setBackgroundResource(R.color.white); 
				onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
			}
			else if(tab_change == 2) {
				setContentView(R.layout.screen_done_list);
				mLayout = (LinearLayout)findViewById(R.id.done_list);
				mLayout.setBackgroundResource(R.color.white); 
				onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
			}
			else if(tab_change == 3) {
				setContentView(R.layout.screen_notice);
				mLayout = (LinearLayout)findViewById(R.id.notice_list);
				mLayout.setBackgroundResource(R.color.white); 
				onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
			}
			else if(tab_change == 4) {
				setContentView(R.layout.screen_menu);
				onSetScreenMode(QPTCMgr.SCREEN_MODE.MAIN_MENU);
			}
			
			// Re-fetches the manager with this activity as context and refreshes the GPS flag;
			// when GPS is off, alertCheckGPS offers the location settings.
			m_AppMgr = QAppMgr.getInstance(this);
			m_AppMgr.m_bGPSstate = QAppMgr.isAvailableGps(this);
			if( m_AppMgr.m_bGPSstate == false ) {
				alertCheckGPS();
			}
			
			init();
			
			// Command 4105 is skipped only while the manager reports the ORDER_LATE screen mode.
			if(m_AppMgr.m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LATE)
        		m_AppMgr.sendCmd(4105);
		}
	}	
	/**
	 * Shows a non-cancelable yes/no dialog; yes sends command 3104, no only closes it. onResume
	 * and onItemClick call it while m_AppMgr.m_bAttend is false.
	 */
	public void Work_On_Off()
	{
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage("출근 보고를 하시겠습니까?")
		         .setCancelable(false)
		         .setPositiveButton("예", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.dismiss();
		                 m_AppMgr.sendCmd(3104);						
		            }
		         })
		         .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.cancel();
		            }
		         });
		  builder.show();	
	}

	
	
	/**
	 * Binds the current tab's list view to a fresh adapter whose item clicks go to onItemClick;
	 * tab 0 also sets the order layout and wires its toolbar buttons. For tabs 1 to 3 it must run
	 * after setContentView, since it looks views up in the current layout. The tab buttons are
	 * bound at the end for every tab.
	 */
	private void init()
	{
		if( tab_change == 0 )
		{	
			setContentView(R.layout.screen_order_list);
			m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname_order);
			m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney_order);
			
			ListView listItmes = (ListView)findViewById(R.id.lv_items);
			m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
	    	listItmes.setAdapter(m_ListAdapter);
	    	listItmes.setTextFilterEnabled(true);
	    	listItmes.setOnItemClickListener(this);
	    	
	    	// The money-sort button opens DLG_MONEY_CHOICE directly, with no dontTouch check.
	    	m_BtnSortMoney   = (Button)findViewById(R.id.btn_orderlist_sortmoney);
	    	m_BtnSortMoney.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	        			showDialog(DLG_MONEY_CHOICE);
                }
	    	});
	    	
	    
	    	m_BtnNetWork   = (Button)findViewById(R.id.btn_orderlist_sortdist);
	    	m_BtnNetWork.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			// With the gate open, the radius dialog opens only while GPS is on. While
	    			// dontTouch is set, the tap instead starts a 20 s RconnectCounterDown that
	    			// polls every 500 ms behind DLG_PROGRESS, the same pattern every other gated
	    			// action below uses.
	    			if(m_AppMgr.dontTouch == false ) { 
	    	    		if(m_AppMgr.m_bGPSstate == true) {
	    	    			showDialog(DLG_RADIUS_CHOICE);
	    	    		} else {
	    	    			QUserToast.showToast(QOrderList.this, "GPS 연결 후 사용 가능합니다.");
	    	    		}
	    			}
	           		else {
                		RCtimer = new RconnectCounterDown(20000,500);
                		RCtimer.start();
                		showDialog(DLG_PROGRESS);
	        		}
                }
	    	});
	    	
	    	
	    	m_BtnTouchLock   = (Button)findViewById(R.id.btn_orderlist_btnlock);
	    	m_BtnTouchLock.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v)
	    		{
	    			if(m_AppMgr.dontTouch == false ) { 
	    				// Toggles the order-display lock and persists it with setSharedData; while
	    				// it is locked, onItemClick on the order tab only shows a notice.
	    				if(m_AppMgr.m_nOrderDisplayLock)
	    				{
	    					m_BtnTouchLock.setText("풀림");
	    					m_AppMgr.m_nOrderDisplayLock = false;
	    					m_AppMgr.setSharedData(QOrderList.this);
	    					QUserToast.showToast(QOrderList.this, "배차 잠금 해제합니다.");
	    					m_AppMgr.m_nOrderDisplayLock = false;
	    				}
	    				else
	    				{
	    					m_BtnTouchLock.setText("잠금");
	    					m_AppMgr.m_nOrderDisplayLock = true;
	    					m_AppMgr.setSharedData(QOrderList.this);
	    					QUserToast.showToast(QOrderList.this, "배차 잠금 설정합니다.");
	    				}
	    			}
	           		else {
                		RCtimer = new RconnectCounterDown(20000,500);
                		RCtimer.start();
                		showDialog(DLG_PROGRESS);
	        		}
	    		}
	    	});

	    	m_BtnOrderOneTouch   = (Button)findViewById(R.id.btn_orderlist_oneclick);
	    	// Starts disabled, so this listener runs only if something enables the button. Both
	    	// branches flip m_nOrderOneClick, persist it and set the same label.
	    	m_BtnOrderOneTouch.setEnabled(false);
	    	m_BtnOrderOneTouch.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v)
	    		{
	    				
	    			if(m_AppMgr.dontTouch == false ) { 	    			
		    			if(m_AppMgr.m_nOrderOneClick)
		    			{
		    				m_AppMgr.m_nOrderOneClick = false;
		    				m_AppMgr.setSharedData(QOrderList.this);
		    				m_BtnOrderOneTouch.setText("통신여부");
		    				QUserToast.showToast(QOrderList.this, "배차화면 사용합니다.");
		    			}
		    			else
		    			{
		    				m_AppMgr.m_nOrderOneClick = true;
		    				m_AppMgr.setSharedData(QOrderList.this);
		    				m_BtnOrderOneTouch.setText("통신여부");
		    				QUserToast.showToast(QOrderList.this, "배차화면 사용 안합니다.");
		    			}
	    			}
	           		else {
                		RCtimer = new RconnectCounterDown(20000,500);
                		RCtimer.start();
                		showDialog(DLG_PROGRESS);
	        		}
	    		}
	    	});
	    	
	    	// Sets the lock label from the saved flag and, while the gate is open, stores true
	    	// under loginval in the loginflg preferences; with the gate closed the reconnect watch
	    	// starts instead.
	    	if( m_AppMgr.dontTouch == false ) { 
			    	if(m_AppMgr.m_nOrderDisplayLock)
			    		m_BtnTouchLock.setText("잠금");
			    	else
			    		m_BtnTouchLock.setText("풀림");
			    	
			    	if(m_AppMgr.m_nOrderOneClick)
			    		m_BtnOrderOneTouch.setText("통신여부");
			    	else
			    		m_BtnOrderOneTouch.setText("통신여부");
			    	 
			    	
			    	
			    	
		    		SharedPreferences prefs = getSharedPreferences("loginflg", MODE_PRIVATE); 
		    		SharedPreferences.Editor ed = prefs.edit(); 
		    		ed.putBoolean("loginval", true); 
		    		ed.commit(); 
	    	}
	           		else {
                		RCtimer = new RconnectCounterDown(20000,500);
                		RCtimer.start();
                		showDialog(DLG_PROGRESS);
	        		}
		}
		else if(tab_change == 1)
		{
			ListView pickuplistItmes = (ListView)findViewById(R.id.lv_pickup_items);
			m_PickUpListAdapter = new ListItemAdapterPickUp(this, m_AppMgr);
	    	pickuplistItmes.setAdapter(m_PickUpListAdapter);
	    	pickuplistItmes.setTextFilterEnabled(true);
	    	pickuplistItmes.setOnItemClickListener(this);
		}	
		else if(tab_change == 2)
		{
			ListView DonelistItmes = (ListView)findViewById(R.id.lv_done_items);
			m_DoneListAdapter = new ListItemAdapterDone(this, m_AppMgr);
			DonelistItmes.setAdapter(m_DoneListAdapter);
			DonelistItmes.setTextFilterEnabled(true);
			DonelistItmes.setOnItemClickListener(this);
		}
		else if(tab_change == 3)
		{
			ListView noticlistItmes = (ListView)findViewById(R.id.lv_items);
			m_NoticeListAdapter = new ListItemAdapter1(this);
			noticlistItmes.setAdapter(m_NoticeListAdapter);
			noticlistItmes.setTextFilterEnabled(true);
			noticlistItmes.setOnItemClickListener(this);
			
			
			
		}

		//Menu 
		m_BtnTab_Order        = (Button)findViewById(R.id.btn_orderlist_menu_order);
		m_BtnTab_PickUp       = (Button)findViewById(R.id.btn_orderlist_menu_pickup);
		m_BtnTab_OrderDone    = (Button)findViewById(R.id.btn_orderlist_menu_done);
		m_BtnTab_Notice       = (Button)findViewById(R.id.btn_orderlist_menu_notice);
		m_BtnTab_Setting      = (Button)findViewById(R.id.btn_orderlist_menu_set);
	
		// Each tab button routes to onClick, which sets tab_change and reruns onResume.
		m_BtnTab_Order.setOnClickListener(this);
		m_BtnTab_PickUp.setOnClickListener(this);
		m_BtnTab_OrderDone.setOnClickListener(this);
		m_BtnTab_Notice.setOnClickListener(this);
		m_BtnTab_Setting.setOnClickListener(this);
		
		m_BtnTab_Order.setPadding(0,  0,  0,  0);
		m_BtnTab_PickUp.setPadding(0,  0,  0,  0);
		m_BtnTab_OrderDone.setPadding(0,  0,  0,  0);
		m_BtnTab_Notice.setPadding(0,  0,  0,  0);
		m_BtnTab_Setting.setPadding(0,  0,  0,  0);
		// These four are the static order-tab toolbar buttons, so on tabs 1 to 3 this pads the
		// views bound by the last order-tab init.
		m_BtnTouchLock.setPadding(0,  0,  0,  0);
		m_BtnOrderOneTouch.setPadding(0,  0, 0,  0);
		m_BtnNetWork.setPadding(0,  0, 0,  0);
		m_BtnSortMoney.setPadding(0,  0, 0, 0);
	}
	
	/**
	 * Non-cancelable prompt; the positive button opens the system location-source settings through
	 * moveConfigGPS, the negative one only closes it.
	 */
	private void alertCheckGPS()
	{
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage(" GPS를 켜주세요!")
		         .setCancelable(false)
		         .setPositiveButton("GPS 사용", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.dismiss();
		                 moveConfigGPS();
		            }
		         })
		         .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.cancel();
		            }
		         });
		  builder.show();	
	}
	
	public void moveConfigGPS()
	{
		Intent gpsOptionsIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(gpsOptionsIntent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
    {
		Dialog dialog = null;
		
		switch( id )
		{
		case DLG_PROGRESS:
			ProgressDialog progressDialog;
	        // Indeterminate and not cancelable, so only RconnectCounterDown's dismissDialog calls
	        // close it.
	        progressDialog = new ProgressDialog(this);
	        progressDialog.setMessage(getString(R.string.connecting));
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(false);
			dialog = progressDialog;
			break;
		// Title and body come from the manager's current notice. The button and back-cancel both
		// go through dismissDialog, so the managed dialog can be shown again later with new text.
		case DLG_NOTICE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(m_AppMgr.m_Data.DataNotice.m_Title);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(m_AppMgr.m_Data.DataNotice.m_Body);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dismissDialog(DLG_NOTICE);					
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissDialog(DLG_NOTICE);				
				}
			});
			builder.setCancelable(true);
			dialog = builder.create();
			break;
			
	        case DLG_PHONENUMBER: 
	        	mPrefs = PreferenceManager.
	        		getDefaultSharedPreferences(this); 
	        	mPrefs.getString("PhoneNumber", null); 

	        	// Builds and shows its own dialog rather than returning one. On OK the typed text
	        	// is saved as is under PhoneNumber, while the manager gets it with dashes removed,
	        	// e.g. "123-456" becomes "123456", before doConnect runs.
	        	final EditText ev = new EditText(this); 
	        	// The dialog is shown here; nothing is returned for the managed dialog
	        	new AlertDialog.Builder(this) 
	        		.setTitle("전화번호 입력") 
	        		.setMessage("입력후 변경불가!") 
	        		.setPositiveButton("확인", 
	        		new DialogInterface.OnClickListener() { 
	        			public void onClick( 
	        				DialogInterface dialog, int arg1) { 
	        					String rtphoneNumber = ev.getText().toString(); 
	        					SharedPreferences.Editor editor = mPrefs.edit();
	        					editor.putString("PhoneNumber", rtphoneNumber);
	        					m_AppMgr.m_PhoneNumber = rtphoneNumber.replace("-", "");
	        					editor.commit();
	        					m_AppMgr.doConnect();
	        			} 
	        	}) 
	        		.setNegativeButton("취소", 
	        		new DialogInterface.OnClickListener() { 
	        			public void onClick( 
	        				DialogInterface dialog, int arg1) { 
	        					dialog.dismiss(); 
	        			} 
	        	}) 
	        		.setCancelable(true) 
	        		.setView(ev) 
	        		.show(); 
	        	break;    
	            
	            
	        // Horizontal bar from 0 to 100 shown while DownloadFiles runs; onProgressUpdate sets
	        // its value and onPostExecute dismisses it on failure.
	        case progress_bar_type:
	            pDialog = new ProgressDialog(this);
	            pDialog.setMessage("다운로드 중입니다.... 잠시만기다려주세요!");
	            pDialog.setIndeterminate(false);
	            pDialog.setMax(100);
	            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            pDialog.setCancelable(true);
	            pDialog.show(); 
	            dialog = pDialog;
	        	break;
	              
		// Preselects the entry of arr_order_distance_value equal to the saved m_nRadius, or index
		// 0 when none matches; e.g. values {500, 1000, 3000} with a radius of 1000 preselect index
		// 1. The label array arr_order_distance must list its entries in the same order, because
		// the tapped index is looked up in the value array.
		case DLG_RADIUS_CHOICE:
			{
				int[] items = getResources().getIntArray(R.array.arr_order_distance_value);
				int nChoiceItemIdx = 0;
				int nSize = items.length;
				int val = m_AppMgr.m_nRadius; 
				for( int i=0; i<nSize; ++i )
				{
					if( items[i] == val )
					{
						nChoiceItemIdx = i;
						break;
					}
				}
				
				dialog = new AlertDialog.Builder(this)
				.setTitle( "오더보기 반경선택" )
				.setSingleChoiceItems( R.array.arr_order_distance, nChoiceItemIdx, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						int[] items = getResources().getIntArray(R.array.arr_order_distance_value);
						// The bounds check covers a label array longer than the value array; a
						// valid tap saves the radius, persists it and rebuilds the list.
						if( items.length > whichButton )
						{		
							m_AppMgr.m_nRadius = items[whichButton];
							m_AppMgr.setSharedData(QOrderList.this);
							ListItemAdd();
						}
						dialog.cancel();		
					}
				}).setNegativeButton("닫기", new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						dialog.cancel();
					}
				}).create();
			}
			break;
			

			
		// Same preselection as the radius dialog, matched against arr_order_money_value and
		// m_nMoneySort.
		case DLG_MONEY_CHOICE:
		{
			int[] items = getResources().getIntArray(R.array.arr_order_money_value);
			int nMoneyChoiceIdx = 0;
			int nSize = items.length;
			int val = m_AppMgr.m_nMoneySort; 
			for( int i=0; i<nSize; ++i )
			{
				if( items[i] == val )
				{
					nMoneyChoiceIdx = i;
					break;
				}
			}
			
			dialog = new AlertDialog.Builder(this)
			.setTitle( "오더요금 선택" )
			.setSingleChoiceItems( R.array.arr_order_money, nMoneyChoiceIdx, new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int whichButton )
				{
					int[] items = getResources().getIntArray(R.array.arr_order_money_value);
					if( items.length > whichButton )
					{		
						m_AppMgr.m_nMoneySort = items[whichButton];
						ListItemAdd();
						m_AppMgr.setSharedData(QOrderList.this);
					}
					dialog.cancel();		
				}
			}).setNegativeButton("닫기", new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int whichButton )
				{
					dialog.cancel();
				}
			}).create();
		}
		break;
		
		// Inflates the order-request popup and keeps its views in fields so onPrepareDialog can
		// fill them for each order; a 60 s CounterDown starts with it and plays a sound every
		// second until one of the buttons cancels it.
		case DLG_ORDER_REQ:
			LayoutInflater inflater = LayoutInflater.from(this);
			View textEidtView = inflater.inflate(R.layout.popup_order_req, null);
			
			m_TvSMemo = (TextView)textEidtView.findViewById(R.id.tv_order_req_smemo);
			m_TvDMemo = (TextView)textEidtView.findViewById(R.id.tv_order_req_dmemo);
			m_TvType  = (TextView)textEidtView.findViewById(R.id.tv_order_req_type);
			m_BtnReqOK = (Button)textEidtView.findViewById(R.id.btn_order_req_ok);
			m_BtnReqCancel = (Button)textEidtView.findViewById(R.id.btn_order_req_cancel);
			
        	ACtimer = new CounterDown(60000,1000);
        	ACtimer.start();
			
			m_BtnReqOK.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// OK clears the manager's m_bPriState and m_bPriSoundState flags, sends
					// command 2 with the tapped order's ID and stops the sound timer; it needs
					// m_ObjOrder to be non-null.
					m_AppMgr.m_bPriState = false;
					m_AppMgr.m_bPriSoundState = false;
					m_AppMgr.sendCmd(2, m_ObjOrder.m_OrderID,0);
					ACtimer.cancel();
					dismissDialog(DLG_ORDER_REQ);
				}
			});
			m_BtnReqCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) { 
					dismissDialog(DLG_ORDER_REQ);
					ACtimer.cancel();		
				}
			});
			
			dialog = new AlertDialog.Builder(this)
		    	.setIcon(android.R.drawable.ic_dialog_info)
			    .setTitle(R.string.order_req_dialog_title)
				.setView(textEidtView)
		    	.setCancelable(false)
				.create();							
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Orders by m_SMemo with the default-locale Collator, so text sorts by that locale's rules
	 * rather than by raw char codes.
	 */
	private static final Comparator<QObjMgr.ObjOrder> SortGaNaDa = new Comparator<QObjMgr.ObjOrder>() {  
		private final Collator collator = Collator.getInstance();  

	public int compare(ObjOrder Order1, ObjOrder Order2) {  
	return collator.compare(Order1.m_SMemo, Order2.m_SMemo);  
	}  
	};  
	
	/**
	 * Ascending by m_SortID: returns 1 when the first order's value is larger, so comparing 7 with
	 * 3 puts 3 first; equal values compare as 0.
	 */
	private static final Comparator<QObjMgr.ObjOrder> SortID = new Comparator<QObjMgr.ObjOrder>() {  
		public int compare(ObjOrder Order1, ObjOrder Order2)
		{
			if(Order2.m_SortID == Order1.m_SortID)
				return 0;
			else if(Order2.m_SortID < Order1.m_SortID)
				return 1;
			else
				return -1;
		}
	};
	/**
	 * Ascending by m_Distance, in the same form as SortID; Distancesort reverses the result to get
	 * the farthest first.
	 */
	private static final Comparator<QObjMgr.ObjOrder> sortarray = new Comparator<QObjMgr.ObjOrder>() {  
		public int compare(ObjOrder Order1, ObjOrder Order2)
		{
			if(Order2.m_Distance == Order1.m_Distance)
				return 0;
			else if(Order2.m_Distance < Order1.m_Distance )
				return 1;
			else
				return -1;
		}
	};
	
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case DLG_ORDER_REQ:
		{
			if(m_ObjOrder!=null)
			{	
            	ACtimer.start();
				m_TvSMemo.setText( m_ObjOrder.m_SMemo );
				m_TvDMemo.setText( m_ObjOrder.m_DMemo );
				
				// The vehicle label becomes a fixed word when m_CMemo contains one of the listed
				// syllables, checked in order so the first match wins; otherwise m_CMemo is shown
				// unchanged.
				String strCarType = m_ObjOrder.m_CMemo;

	        	if( m_ObjOrder.m_CMemo.indexOf("오") != -1) {
	        		strCarType = "오토바이";
	        	}
	        	else if( m_ObjOrder.m_CMemo.indexOf("다") != -1)
	        		strCarType = "다마스";
	        	else if( m_ObjOrder.m_CMemo.indexOf("라") != -1)
	        		strCarType = "라보";
	        	else if( m_ObjOrder.m_CMemo.indexOf("트") != -1)
	        		strCarType = "트럭";
	        	else if( m_ObjOrder.m_CMemo.indexOf("지") != -1)
	        		strCarType = "지하철";
	        	
				// m_MMemo is read as thousands before the dot and hundreds after it: "12.5" gives
				// 12000 + 500 = 12500, formatted with 원 appended. The part after the dot counts
				// whole hundreds, so "12.50" gives 12000 + 5000. If the first part fails to parse
				// both stay 0; if only the second fails, the thousands already set are kept.
				String[] arMoney = m_ObjOrder.m_MMemo.split("\\.");
				int nMoney1 = 0;
				int nMoney2 = 0;
				if( arMoney.length > 0 )
				{
					try
					{
						nMoney1 = Integer.valueOf( arMoney[0] ) * 1000;
						if( arMoney.length == 2 ) nMoney2 = Integer.valueOf( arMoney[1] ) * 100;
					}
					catch( Exception e ){}
				}
				
				String strMoney = QUtilMgr.formatMoney(nMoney1 + nMoney2) + "원";

				m_TvType.setText( strCarType + " : " + strMoney );
			}
			else return;
			break;
		}
		case DLG_NOTICE:
			// Keeps the reused dialog and overwrites its title and body, since the values given to
			// the builder in onCreateDialog are those of the first notice shown.
			m_DlgNotice = dialog;
			String Title = m_AppMgr.m_Data.DataNotice.m_Title;
			String Body = m_AppMgr.m_Data.DataNotice.m_Body;
			((AlertDialog)m_DlgNotice).setTitle(Title);
			((AlertDialog)m_DlgNotice).setMessage(Body);
			break;
		}
		
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(m_AppMgr.m_Service == null)
			m_AppMgr.getserviceRcall(null);
		initGetData();
		m_AppMgr = QAppMgr.getInstance(this);
		m_AppMgr.initApp(this);
		// signmove 1 or 2 forces the pickup or done tab once and is then set to -1, so later
		// resumes keep the chosen tab.
		if(m_AppMgr.signmove == 1) {
			tab_change = 1;
			m_AppMgr.signmove = -1;
		} else if(m_AppMgr.signmove == 2) {
			tab_change = 2;
			m_AppMgr.signmove = -1;
		}
		
		if(tab_change == 0) {
			setContentView(R.layout.screen_order_list);
			m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname_order);
			m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney_order);
			GetCompanyTelRMoney();
			
			m_AppMgr.ResetTimer();
			
			// setContentView runs again when the mode isn't ORDER_LIST yet; init then replaces the
			// layout once more.
			if(m_AppMgr.m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LIST)
			{
				setContentView(R.layout.screen_order_list);
			}
			
			onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);
			
			if( m_AppMgr.m_bAttend == false ) {
				Work_On_Off();
			}
			
			// Command 5000 goes out only while m_bOrderOnOff is set and m_bPriState is false.
			if(m_AppMgr.m_bOrderOnOff == true && m_AppMgr.m_bPriState == false)
	    		m_AppMgr.sendCmd(5000);
			
			if(m_AppMgr.m_nOrderOneClick == true) {
				if(m_BtnOrderOneTouch != null )
					m_BtnOrderOneTouch.setText("통신여부");
			}
			else
			  	m_BtnOrderOneTouch.setText("통신여부");
			
			if(m_AppMgr.m_nOrderDisplayLock == true)
		    	m_BtnTouchLock.setText("잠금");
		    else
		    	m_BtnTouchLock.setText("풀림");
		}
		else if(tab_change == 1)
		{
			// Tabs 1 to 3 cancel the manager's timer and drop the reference, while tab 0 restarts
			// it through ResetTimer.
			m_AppMgr.m_Timer.cancel();
			m_AppMgr.m_Timer = null;

			onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
			setContentView(R.layout.screen_pickup_list);
			m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname);
			m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney);
			
			// A pending pickup (m_bPickUpSend set and a non-zero m_nPickUpID) is sent once as
			// command 3411 and then cleared; otherwise command 5002 is sent.
			if(m_AppMgr.m_bPickUpSend == true && m_AppMgr.m_nPickUpID != 0)
			{
				m_AppMgr.sendCmd(3411,m_AppMgr.m_nPickUpID);
				m_AppMgr.m_bPickUpSend = false;
				m_AppMgr.m_nPickUpID = 0;
			}
	        else
	    	    m_AppMgr.sendCmd(5002);
			
			GetCompanyTelRMoney();
		}
		else if(tab_change == 2)
		{
			m_AppMgr.m_Timer.cancel();
			m_AppMgr.m_Timer = null;

			onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
			setContentView(R.layout.screen_done_list);
			m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname);
			m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney);
			
			// Commands 5003 and 1004 for the done and notice tabs are sent only while the network
			// manager reports a connection.
			if(m_AppMgr.m_NetMgr.isConnected()) {
				m_AppMgr.sendCmd(5003);
			}
			
        	GetCompanyTelRMoney();
		}	
		else if(tab_change == 3)
		{
			m_AppMgr.m_Timer.cancel();
			m_AppMgr.m_Timer = null;
			
			onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
			setContentView(R.layout.screen_notice);
			m_TvCompanyTel = (TextView)findViewById(R.id.tv_compname);
			m_TvRiderMoney = (TextView)findViewById(R.id.tv_ridermoney);
			
			if(m_AppMgr.m_NetMgr.isConnected()) {
				m_AppMgr.sendCmd(1004);
			}
			
        	GetCompanyTelRMoney();
		}	
		
		if(m_AppMgr.m_bLoginSound == false)
			m_AppMgr.m_bLoginSound = true;

		   
		m_bTimerStart = false;
		m_AppMgr.m_bOrderListFocus = true;
        m_AppMgr.m_bGPSstate = QAppMgr.isAvailableGps(this);
		// init runs after the layout is set, so its findViewById calls see the current tab's
		// views.
		init();
		
		NetworkUpdate();
		
		SetBtn_Color(tab_change);		
	}
	/**
	 * Fetches an update package in the background: onPreExecute removes old copies and shows the
	 * progress dialog, doInBackground returns null on success or an error message, and
	 * onPostExecute either shows the message or hands the file to the package installer and exits.
	 */
	public class DownloadFiles extends AsyncTask<String, String, String> {

		 @Override
	        protected void onPreExecute() {
			 	    // Deletes each file in the external download folder whose name contains the
			 	    // update's base name, so no old copy remains beside the new download; a
			 	    // missing folder lists as null and the loop is skipped.
			 	    File path = new File(Environment.getExternalStorageDirectory()+"/download");
                    String[] children = path.list();
                    if(children != null) { 
               	       for (int i = 0; i < children.length; i++)
               	       {
               	    	  String strFileName = children[i];
               	    	  if(strFileName.contains("SQuick")) {
                     			File f = new File(path + "/" + strFileName);
                     			if(f.exists()) {
           	     			       f.delete();
                     	} }
               	    }
                   }
                   super.onPreExecute();
                    showDialog(QOrderList.progress_bar_type);
            }

         @Override
         protected String doInBackground(String... f_url) 
         {	  try { 
        	   
        	     	FTPUtil ftp = new FTPUtil();
  		            // A true return from DownloadContents means success and is signalled by
  		            // returning null; a false return or any exception falls through to the error
  		            // message.
  		            if(ftp.DownloadContents("SQuick.apk"))
  		            	return null;
        	     }
        	     catch (Exception e) { e.printStackTrace(); }
        		 return "업데이트 파일을 받지 못했습니다.";	// the download failed
        	}

        @Override
        protected void onProgressUpdate(String... progress) {
            // Expects the first value to be an integer string from 0 to 100, matching the dialog's
            // maximum.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
                    if(file_url != null) {	// the download failed: the error, and no installer
                    	dismissDialog(QOrderList.progress_bar_type);
                    	QUserToast.showToast(QOrderList.this, file_url);
                    	return;
                    }
                    // The installer is pointed at a fixed path in the external download folder, so
                    // DownloadContents must write the file there under exactly this name.
                    File apkFile = new File(Environment.getExternalStorageDirectory()+"/download/SQuick.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive" );
                    startActivity(intent);
                    // finish and ProcessKill run right after the installer is started, leaving the
                    // installer in front while this process shuts down.
                    finish();
                    ProcessKill();
        }
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Paired with onResume, which sets m_bOrderListFocus back to true.
		m_AppMgr.m_bOrderListFocus = false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if( m_hViewEvent != null ) m_hViewEvent = null;
		if( m_hRecvEvent != null ) m_hRecvEvent = null;
		finish();  
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(m_AppMgr.dontTouch == false) 
		{
			if(tab_change == 0){
				if(m_AppMgr.m_nOrderDisplayLock)
					QUserToast.showToast(this, "화면잠금 상태입니다!");
				else
				{
					// Tab 0 requires m_bAttend; without it the tap shows a notice and asks the
					// Work_On_Off question again.
					if(m_AppMgr.m_bAttend) {
						    m_ObjOrder = m_ListAdapter.getItem(position);
							m_CurrentOrderCnt = m_ListAdapter.getCount();
							
						    // One-click mode stops and drops the manager's priority timer, clears
						    // the sound and priority flags, sets m_AutoCalcel and sends command 10
						    // at once; otherwise QOrderReq opens. InsertListItem sets
						    // m_nOrderOneClick to false on every insert, so this branch is taken
						    // only if the flag was set again after the last list build.
						    if(m_AppMgr.m_nOrderOneClick)
						    {
						    	if(m_AppMgr.m_PriTimer != null)
						    	{
						    		m_AppMgr.m_PriTimer.cancel();
						    		m_AppMgr.m_PriTimer = null;
						    	}

						    	m_AppMgr.m_bPriSoundState = false;
						    	m_AutoCalcel = true;
						    	m_AppMgr.bSoundRun = false;
						    	m_AppMgr.m_bPriState = false;
						    	m_AppMgr.sendCmd(10, m_ObjOrder.m_OrderID, 0);
						    } 
						    else
						    {
						    	Intent Order_Req = new Intent(this, QOrderReq.class);
						    	startActivity(Order_Req);
						    }
					} 
					else {
							QUserToast.showToast(this, "출근 처리후 사용가능합니다");
								if(m_AppMgr.m_bAttend == false) {
									Work_On_Off();
				    			}
					}
					
				}
				
			}
			else if(tab_change == 1)
			{
				m_ObjOrder = m_PickUpListAdapter.getItem(position);
				m_AppMgr.sendCmd(5001, m_ObjOrder.m_OrderID,0);
			}
			else if(tab_change == 2)
			{
				m_ObjOrder = m_DoneListAdapter.getItem(position);
				m_AppMgr.sendCmd(5001, m_ObjOrder.m_OrderID,0);
				
			}
			else if(tab_change == 3)
			{
				ObjNotice item = m_NoticeListAdapter.getItem(position);
				m_AppMgr.sendCmd(6, item.m_ID, 0);
			}
		}
		else {
			RCtimer = new RconnectCounterDown(20000,500);
			RCtimer.start();
			showDialog(DLG_PROGRESS);
		}
	}
	
	
	/**
	 * These list-reply hooks rebuild whichever tab is visible through ListItemAdd; the list that
	 * is read depends on tab_change, not on which reply arrived.
	 */
	@Override
	public void onRecvOrderCancel(Message msg)
	{
		ListItemAdd();
	}
	
	@Override
	public void onRecvOrderS(Message msg)
	{
		// Acts only once an order adapter exists.
		if(m_ListAdapter != null) {
			m_ListAdapter.clear();
			ListItemAdd();
		}
	}
	
	@Override
	public void onRecvPickUpS(Message msg)
	{
		ListItemAdd();
	}
	
	@Override
	public void onRecvDoneS(Message msg)
	{
		ListItemAdd();
	}

	@Override
	public void onRecvRiderPos(Message msg)
	{
		Log("RiderPos()", "OrderList!!");
	}	

	@Override
	public void onRecvOrderChange(Message msg)
	{
		// arg1 carries the order ID and arg2 a type code stored in m_OrderChangeState; types 0 to
		// 5 each send command 5 with the ID when OK is tapped, and any other type sends nothing.
		final int OrderID = msg.arg1;
		final int OrderType = msg.arg2;
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	String message = "탁송료가 변경되었습니다.";
    	
    	m_AppMgr.m_OrderChangeState = OrderType;
    	
    	builder.setMessage(message)
    	.setCancelable(false)
    	.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
        		dialog.dismiss();
        		switch( OrderType )
        		{
        		case 0:
					m_AppMgr.sendCmd(5, OrderID, 0);
        			break;
        		case 1:
					m_AppMgr.sendCmd(5, OrderID, 0);
        			break;
        		case 2:
					m_AppMgr.sendCmd(5, OrderID, 0);
        			break;
        		case 3:
					m_AppMgr.sendCmd(5, OrderID, 0);
        			break;
        		case 4:
					m_AppMgr.sendCmd(5, OrderID, 0);
        			break;
        		case 5:
					m_AppMgr.sendCmd(5, OrderID, 0);
        			break;
        		}
        	}
    	});
    	builder.show();	
	}	

	@Override
	public void onRecvOrder(Message msg)
	{
		// arg1 selects the refresh: 10 clicks the pickup tab and then the order tab, reloading
		// both through onResume and onClick's dontTouch gate; 1 inserts msg.obj alone with the
		// arrival sound; any other value rebuilds the whole order list.
		final int nNewOrder = msg.arg1;
		ObjOrder Order = (ObjOrder)msg.obj;
		
		if( nNewOrder == 10 )
		{
			m_BtnTab_PickUp.performClick();
			m_BtnTab_Order.performClick();
		}
		else if( nNewOrder == 1 )
		{
			ListItemAddSingle( Order );
		
		}
		else
		{
			m_ListAdapter.clear();
			ListItemAdd();
		}
	}

	@Override
	public void onRecvOrderPri(Message msg) {	
		  AudioManager am = (AudioManager)getSystemService (AUDIO_SERVICE);
		  switch (am.getRingerMode ()) {       
		  	case AudioManager.RINGER_MODE_NORMAL:
		  	 break;   
		  	case AudioManager.RINGER_MODE_SILENT:
		  	 break;           
		  	case AudioManager.RINGER_MODE_VIBRATE:
		  	 break;}
		 	
		 ListItemAdd();
		 // Rebuilds the list and then clicks the order tab, which reruns onResume unless
		 // ORDER_LIST is already the screen mode.
		 m_BtnTab_Order.performClick();
	}
	
	@Override
	public void onRecvOrderFail(Message msg)
	{
		final int nOrderID = msg.arg1;
		// Removes the order from the on-screen adapter only; m_Data.ListOrder is not changed here.
		ListItemDelSingle( nOrderID);
	}
	
	
	@Override
	public void onRecvOrderDel(Message msg)
	{
		int nOrderID = msg.arg1;
		ListItemDelSingle( nOrderID);
	}
	
	/**
	 * Refills the visible tab's adapter from the matching list in m_AppMgr.m_Data. Items go in at
	 * position 0, so the adapter starts in reverse source order: [a, b, c] shows c, b, a. Tabs 3
	 * and 4 are left alone; notices are rebuilt by DrawList.
	 */
	public void ListItemAdd() {
		if( tab_change == 0 )
		{		
			m_ListAdapter.clear();
			int nTotalCnt = 0;
			int index = 0;
			ObjOrder Order = null;
			
			// Copying holds ListOrder's monitor, the same lock Distancesort takes, so the two
			// never interleave on this list.
			synchronized (m_AppMgr.m_Data.ListOrder)
			{
				nTotalCnt = m_AppMgr.m_Data.ListOrder.size();
				m_CurrentOrderCnt	= nTotalCnt;
				for( index = 0; index < nTotalCnt; ++index )
				{
					Order =	m_AppMgr.m_Data.ListOrder.get( index );
					// true marks a bulk load, so InsertListItem plays no sound for these rows.
					InsertListItem(Order, true);
				}
			}
			
			// m_nOrderSort 0 sorts by ascending m_SortID, 1 regroups by distance and 2 collates
			// m_SMemo; any other value keeps the reversed insertion order. ArrayAdapter.sort
			// notifies observers itself, and the explicit notify also covers mode 1.
			switch( m_AppMgr.m_nOrderSort )
			{
				case 0: m_ListAdapter.sort( SortID ); break;
				case 1: Distancesort(Order); break;
				case 2: m_ListAdapter.sort( SortGaNaDa ); break;
			}
			
			m_ListAdapter.notifyDataSetChanged();		
		}
		else if( tab_change == 1 )
		{
			m_PickUpListAdapter.clear();
			int nTotalCnt = 0;
			int index     = 0;
			
			nTotalCnt = m_AppMgr.m_Data.ListPickUp.size();
			
			for( index = 0; index < nTotalCnt; ++index )
			{
				ObjOrder Order = m_AppMgr.m_Data.ListPickUp.get( index );			
				m_PickUpListAdapter.insert( Order, 0 );
			}
			
			m_PickUpListAdapter.notifyDataSetChanged();
		}
		else if( tab_change == 2 )
		{
			m_DoneListAdapter.clear();
			int nTotalCnt = 0;
			int index     = 0;
			
			nTotalCnt = m_AppMgr.m_Data.ListDone.size();

			for( index = 0; index < nTotalCnt; ++index )
			{
				ObjOrder Order = m_AppMgr.m_Data.ListDone.get( index );
				m_DoneListAdapter.insert( Order, 0 );
			}
			
			m_DoneListAdapter.notifyDataSetChanged();		
		}
	}
	
	
	/**
	 * Adds one newly arrived order, with the arrival sound when enabled, and sorts again. In mode
	 * 1 Distancesort rebuilds the adapter from ListOrder, so the new order stays visible only if
	 * it is already in that list.
	 */
	public void ListItemAddSingle( ObjOrder Order )  {
		InsertListItem( Order, false );
			
		switch( m_AppMgr.m_nOrderSort )
		{
		case 0: m_ListAdapter.sort( SortID ); break;
		case 1: Distancesort(Order); break;
		case 2: m_ListAdapter.sort( SortGaNaDa ); break;
		}
		m_ListAdapter.notifyDataSetChanged();
	}
	
	 /**
	  * Scratch buckets for Distancesort, cleared at the start of each call.
	  */
	 List<QObjMgr.ObjOrder> share = new ArrayList<QObjMgr.ObjOrder>();
	 List<QObjMgr.ObjOrder> jasa = new ArrayList<QObjMgr.ObjOrder>();
	 List<QObjMgr.ObjOrder> etc = new ArrayList<QObjMgr.ObjOrder>();
	
	/**
	 * Sorts m_Data.ListOrder farthest first, splits it into orders whose m_SMemo contains the Ⓦ
	 * marker (share) and the rest (jasa), then rebuilds both the list and the adapter. Example
	 * with marked A=3000, B=1000 and unmarked C=2000, D=500: sorted and reversed gives A, C, B, D;
	 * the buckets are [A, B] and [C, D]; ListOrder becomes A, B, C, D, and insertion at the front
	 * makes the adapter show D, C, B, A: nearest unmarked first, then nearest marked.
	 */
	public  void Distancesort(ObjOrder Order)
	{	
		share.clear();
		jasa.clear();
		etc.clear();
		
		// The count is read before the lock is taken, so the list must not change size in between.
		int nTotalCnt = m_AppMgr.m_Data.ListOrder.size();
		int index     = 0;
		
		synchronized (m_AppMgr.m_Data.ListOrder){
			
			Collections.sort(m_AppMgr.m_Data.ListOrder, sortarray);
			Collections.reverse(m_AppMgr.m_Data.ListOrder);
			
			for( index = 0; index < nTotalCnt; ++index )
			{
				String Smemo = m_AppMgr.m_Data.ListOrder.get(index).m_SMemo;
				
				if( Smemo.contains("Ⓦ")  ) {
					share.add(m_AppMgr.m_Data.ListOrder.get(index));
				} 
				else if( !Smemo.contains("Ⓦ") ) {
					jasa.add(m_AppMgr.m_Data.ListOrder.get(index));
				} 
				else {
					etc.add(m_AppMgr.m_Data.ListOrder.get(index));
				}
			}
		
			// The shared list is emptied and refilled in bucket order, so after this call it holds
			// the grouped order, not the plain sorted one.
			m_AppMgr.m_Data.ListOrder.clear();
			m_ListAdapter.clear();
			
			ObjOrder order1;
 
			for( index = 0; index < etc.size(); index++)
			{
				if(etc.size() > 0){
					order1 = etc.get(index);
					m_AppMgr.m_Data.ListOrder.add(order1);
					// InsertListItem recalculates each order's m_Distance, so the sort above used
					// the values stored by the previous insertion.
					InsertListItem( order1, true);
				}
			}

			for( index = 0; index < share.size(); index++)
			{
				if(share.size() > 0){
					order1 = share.get(index);
					m_AppMgr.m_Data.ListOrder.add(order1);
					InsertListItem( order1, true);
				}
			}

			for( index = 0; index < jasa.size(); index++)
			{
				if(jasa.size() > 0){
					order1 = jasa.get(index);
				    m_AppMgr.m_Data.ListOrder.add(order1);
				    InsertListItem( order1, true);
				}
			}	
		}
	}
	
	/**
	 * Puts one order at the top of the order adapter, plays the arrival sound if asked, and stores
	 * the order's distance from the saved GPS fix. Each call also sets the manager's
	 * m_nOrderOneClick to false, which changes what onItemClick does.
	 */
	public void InsertListItem( ObjOrder Order, boolean _bMulti)  {		
		if( m_AppMgr.m_Data.SaveGPS.m_Longitude > 0 )
        {
        }

		if(Order.m_X == 0 )
		{
		}
		
		boolean bGic = Order.m_bGic;
		
		int nOrderDistance = Order.m_SortID;
		
		if( nOrderDistance  >  0 ) {
		}
		
		m_AppMgr.m_nOrderOneClick = false;
	
		// Both branches insert at position 0 and play m_nOrderSound only for a single insert
		// (_bMulti false) while m_bOrderPreSound is on.
		if( bGic )
	    {
				m_ListAdapter.insert(Order, 0);
			if(_bMulti == false)	
			{
				if(m_AppMgr.m_bOrderPreSound)
					onSoundPlayOrder( m_AppMgr.m_nOrderSound );
			}
	    }
	    else
	    {	    	
			m_ListAdapter.insert(Order, 0);

	    	if(_bMulti == false)	
			{
				if(m_AppMgr.m_bOrderPreSound)
					onSoundPlayOrder( m_AppMgr.m_nOrderSound );
			}
	    }	    


	    // ComparePositionRange's integer result is divided by 1000 and formatted with one decimal
	    // in the default locale: 2340 gives 2.34 and the text "2.3". m_Distance keeps the raw
	    // integer that sortarray compares.
	    int nDistance = QUtilMgr.ComparePositionRange(Order.m_Long, Order.m_Lat, m_AppMgr.m_Data.SaveGPS.m_Longitude, m_AppMgr.m_Data.SaveGPS.m_Latitude);
        float Rgps = (float)(nDistance / 1000.0);
        String strDistance = String.format( "%.1f", Rgps);
        
        Order.m_Distance = nDistance;
        Order.m_strDistance = strDistance;
        
	}	
	
	/**
	 * Linear scan that removes the first adapter entry with a matching m_OrderID; an unknown ID
	 * leaves the adapter as it is. The break is needed because removal shifts later positions
	 * while nTotalCnt keeps the old count.
	 */
	public void ListItemDelSingle( int OrderID )
	{		
		int nTotalCnt = m_ListAdapter.getCount();
		int index     = 0;
		ObjOrder Order = null;
		
		for( index = 0; index < nTotalCnt; ++index )
		{
			Order =	m_ListAdapter.getItem( index );
			if( Order.m_OrderID == OrderID )
			{
				m_ListAdapter.remove(Order);
				m_ListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Refreshes two status icons and starts the background service. The touch-lock button shows
	 * gps_on on its right when the saved GPS flag is on, or network_on on its left otherwise;
	 * clearing first removes the icon from the other side.
	 */
	public void NetworkUpdate()
	{
        try {
        	Drawable Icon ;
        	if( m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff)
        	{
        		Icon = getResources().getDrawable(R.drawable.gps_on);
        		m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        		m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(null, null, Icon, null);
        	}
        	else {
        		Icon = getResources().getDrawable(R.drawable.network_on);
        		m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        		m_BtnTouchLock.setCompoundDrawablesWithIntrinsicBounds(Icon, null, null, null);
        	}
        }
			catch(Exception e) {
		}
		
        try {
		  // The one-touch button shows network_online on each 1 s tick and network_dis when the 3
		  // s run ends. onRecvAlive calls this method, so alive messages arriving within 3 s of
		  // each other keep switching it back to online.
		  CountDownTimer timer = new CountDownTimer(3000, 1000) {
			// Callback fired on regular interval 
			    public void onTick(long millisUntilFinished) {
			    	Drawable Icon = getResources().getDrawable(R.drawable.network_online);
					m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(Icon, null, null, null);
			   }
			 
			 // Callback fired at the end of the time
			   public void onFinish() {
				   	Drawable Icon = getResources().getDrawable(R.drawable.network_dis);
				   	m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				   	m_BtnOrderOneTouch.setCompoundDrawablesWithIntrinsicBounds(Icon, null, null, null);
			   }
		}.start();
		   }
		   	catch(Exception e) {
		}
		
        // Starts the service by action name, limited to this app's package so the implicit intent
        // resolves here; each call delivers another start request.
        startService(new Intent("com.android.action.SQBASEFRECER_SERVICE").setPackage(getPackageName()));
	}
	
	
	@Override
	public void onRecvAlive(Message msg)
	{
		// The first alive message after m_bAutoUpdate is set starts DownloadFiles once and clears
		// the flag, so later messages don't start another download.
		if(m_AppMgr.m_bAutoUpdate == true) {
			m_AppMgr = QAppMgr.getInstance();
			new DownloadFiles().execute("http://downloads.example/squick.apk");
			m_AppMgr.m_bAutoUpdate = false;
		}
		
		Log("onRecAlive()", "OrderList!!");
		                         
		NetworkUpdate();
	}
	
	@Override
	public void onRousenNameUpdate(Message msg)
	{
        if(m_AppMgr.m_Data.SaveGPS.m_bGPSState)
        {
        	String strTitle = (String)msg.obj;
        }
	}
	
		
	/**
	 * Tints the selected tab's background red with SRC_ATOP and sets the others fully opaque; 4 is
	 * the settings button, and any index outside 0 to 4 sets all five opaque.
	 */
	public  void SetBtn_Color(int btnnum)
	{  
	Drawable btnTab_OrderDrawable 		= m_BtnTab_Order.getBackground();
	Drawable btnTab_OrderPickUpDrawable	= m_BtnTab_PickUp.getBackground();
	Drawable btnTab_OrderDoneDrawable 	= m_BtnTab_OrderDone.getBackground();
	Drawable btnTab_NoticeDrawable 		= m_BtnTab_Notice.getBackground();
	Drawable btnTab_SettingDrawable 	= m_BtnTab_Setting.getBackground();

	switch(btnnum){
	case 0: 
		 btnTab_OrderDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		 btnTab_OrderPickUpDrawable.setAlpha(255);
		 btnTab_OrderDoneDrawable.setAlpha(255);
		 btnTab_NoticeDrawable.setAlpha(255);
		 btnTab_SettingDrawable.setAlpha(255);
		 break;
	case 1:
		 btnTab_OrderDrawable.setAlpha(255);
		 btnTab_OrderPickUpDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		 btnTab_OrderDoneDrawable.setAlpha(255);
		 btnTab_NoticeDrawable.setAlpha(255);
		 btnTab_SettingDrawable.setAlpha(255);
		 break;
	case 2:
		 btnTab_OrderDrawable.setAlpha(255);
		 btnTab_OrderPickUpDrawable.setAlpha(255);
		 btnTab_OrderDoneDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		 btnTab_NoticeDrawable.setAlpha(255);
		 btnTab_SettingDrawable.setAlpha(255);
		 break;
	case 3:
		 btnTab_OrderDrawable.setAlpha(255);
		 btnTab_OrderPickUpDrawable.setAlpha(255);
		 btnTab_OrderDoneDrawable.setAlpha(255);
		 btnTab_NoticeDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		 btnTab_SettingDrawable.setAlpha(255);
		 break;
	case 4:
		 btnTab_OrderDrawable.setAlpha(255);
		 btnTab_OrderPickUpDrawable.setAlpha(255);
		 btnTab_OrderDoneDrawable.setAlpha(255);
		 btnTab_NoticeDrawable.setAlpha(255);
		 btnTab_SettingDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		 break;
	default:
		 btnTab_OrderDrawable.setAlpha(255);
		 btnTab_OrderPickUpDrawable.setAlpha(255);
		 btnTab_OrderDoneDrawable.setAlpha(255);
		 btnTab_NoticeDrawable.setAlpha(255);
		 btnTab_SettingDrawable.setAlpha(255);
		 break; } 	}
	
	/**
	 * Same conversion as InsertListItem: 1500 gives "1.5".
	 */
	public static String GetStrDistance( int nDistance )
	{
        float Rgps = (float)(nDistance / 1000.0);
        return String.format( "%.1f", Rgps);
	}
	
	
	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		switch( id )
		{
		case R.id.btn_orderlist_menu_order:
			if(m_AppMgr.dontTouch == false) {
				{
					if(m_AppMgr.m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LIST)
					{
						onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);
						
						tab_change = 0;
			            onResume();
					}  
				}
			}
			else {
					RCtimer = new RconnectCounterDown(20000,500);
					RCtimer.start();
					showDialog(DLG_PROGRESS);
			}
			break;
		case R.id.btn_orderlist_menu_pickup:
			if(m_AppMgr.dontTouch == false) {
				{
					if (m_AppMgr.m_Timer != null)
					{
						m_AppMgr.m_Timer.cancel();
						m_AppMgr.m_Timer = null;
					}
					
					onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
					
					tab_change = 1;
					onResume();
				} 			
			}
			else {
				RCtimer = new RconnectCounterDown(20000,500);
				RCtimer.start();
				showDialog(DLG_PROGRESS);
			}
			break;
			
		case R.id.btn_orderlist_menu_done:
			if(m_AppMgr.dontTouch == false) {
				{
					
					if (m_AppMgr.m_Timer != null)
					{
						m_AppMgr.m_Timer.cancel();
						m_AppMgr.m_Timer = null;
					}
					
					onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
					
					tab_change = 2;
					onResume();
				}	
			}
			else {
				RCtimer = new RconnectCounterDown(20000,500);
				RCtimer.start();
				showDialog(DLG_PROGRESS);
			}
			break;
			
		case R.id.btn_orderlist_menu_notice:                                                                                                                                                                                                                                                                                         
			if(m_AppMgr.dontTouch == false) {
				if (m_AppMgr.m_Timer != null)
				{
					m_AppMgr.m_Timer.cancel();
					m_AppMgr.m_Timer = null;
				}
				tab_change = 3;
				onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
				onResume();
				SetBtn_Color(3); 
			}
			else {
				RCtimer = new RconnectCounterDown(20000,500);
				RCtimer.start();
				showDialog(DLG_PROGRESS);
			}
			break;
		case R.id.btn_orderlist_menu_set:
			if(m_AppMgr.dontTouch == false) 
			{
                // Settings opens QMainMenu on top without changing tab_change, so coming back
                // resumes the previous tab.
                Intent intent = new Intent(this, QMainMenu.class);
    		 	startActivity(intent);	
    		 	SetBtn_Color(4);
			}
			else {
				RCtimer = new RconnectCounterDown(20000,500);
				RCtimer.start();
				showDialog(DLG_PROGRESS);
			}
			break;

		case R.id.btn_orderlist_sortdist:
			if( m_AppMgr.m_bGPSstate == true ) {
				showDialog(DLG_RADIUS_CHOICE);
			} else {
				QUserToast.showToast(QOrderList.this, "GPS 연결 후 사용 가능합니다.");
			}
			break;
		}
	}
	
	/**
	 * Returns false, so the long press is not consumed; onLongClick behaves the same way.
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		QUserToast.showToast(this, "GPS 연결 후 사용 가능합니다.");
		return false;
	}
		

	@Override
	public boolean onLongClick(View v) {
		QUserToast.showToast(this, "GPS 연결 후 사용 가능합니다.");
		return false;
	}
	@Override
	   public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	          
	   }

	   @Override
	   public void onGestureCancelled(GestureOverlayView overlay,
	      MotionEvent event) {
	  
	   }

	   @Override
	   public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
	  
	   }

	   @Override
	   public void onGestureStarted(GestureOverlayView overlay,
	      MotionEvent event) {
	  
	   }
	   
		public void GetCompanyTelRMoney()
		{
			m_AppMgr.sendCmd(3200);
		}
		
		/**
		 * Loads saved settings into the manager, then overwrites m_PhoneNumber with
		 * getPhoneNumber's result.
		 */
		public void initGetData()
		{
			m_AppMgr.getSharedData(this);
			m_AppMgr.m_PhoneNumber = getPhoneNumber();
		}
		
		private void initSetData()
		{
			m_AppMgr.setSharedData(this);
		}
		
		/**
		 * Takes the SIM's line number with each "+82" replaced by "0", so "+8210..." becomes
		 * "010..."; when that number is null it falls back to the saved PhoneNumber preference, or
		 * to an empty string.
		 */
		public String getPhoneNumber()
		{
			TelephonyManager mTelephonyMgr;

			mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			
			String PhoneNum = mTelephonyMgr.getLine1Number();
			
			String number = null;
			
			if(PhoneNum == null) {
					mPrefs = PreferenceManager.
	        		getDefaultSharedPreferences(this); 
	        		number = mPrefs.getString("PhoneNumber", ""); 
			}
			else {
				number = PhoneNum.replace( "+82", "0");
			}
			return number;
		}
		
		
		@Override
		public void ProcessKill() {
			
			finish();
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			 ActivityManager am = (ActivityManager)getSystemService (ACTIVITY_SERVICE);
			 am.restartPackage(getPackageName());
			 }
			else { new Thread(new Runnable() {
			public void run() {
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			String name = getApplicationInfo().processName;
			while (true) {
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo info : list) {
					if (info.processName.equals(name)) {
						if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					         am.restartPackage(getPackageName());
					          break;
						}
						Thread.yield();
						break;
			       }
			 }
				}
			}}, "Process Killer").start();
			 }
		}
		
		/**
		 * Sound timer for the order-request dialog: plays sound 0 on every tick (each second, as
		 * onCreateDialog creates it) for up to 60 s, unless a dialog button cancels it first.
		 */
		public class CounterDown extends CountDownTimer {

		public CounterDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {  
			// Cancels through the ACtimer field, which refers to this instance when onCreateDialog
			// created it.
			ACtimer.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			onSoundPlayOrder(0);
		}
	}
		
	/**
	 * Polls the dontTouch gate while DLG_PROGRESS is up. The first tick that sees the gate open
	 * closes the dialog, stops the watch and sends command 5000; if the gate stays closed,
	 * onFinish closes the dialog after the full run, 20 s in every caller here.
	 */
	public class RconnectCounterDown extends CountDownTimer {
	        /**
	         * Per-instance guard, so each watch sends command 5000 at most once even if another
	         * tick runs after cancel.
	         */
	        boolean FirstOrderCall = true;
	        public RconnectCounterDown(long millisInFuture, long countDownInterval) {
	        	super(millisInFuture, countDownInterval);
	        }
	
	        @Override
	        public void onFinish() {
	        	dismissDialog(DLG_PROGRESS);
	        	RCtimer.cancel();
	        }
	
	        @Override
	        public void onTick(long millisUntilFinished) {
	                if(m_AppMgr.dontTouch == false) {
	                	dismissDialog(DLG_PROGRESS);
	                	RCtimer.cancel();
	                	if(FirstOrderCall)
	                	{
	                		m_AppMgr.sendCmd(5000);
	                		FirstOrderCall = false;
	                	}
	                }
	               
	        }
	
		}
		
		@Override
		public void onRecvNoticeS(Message msg)
		{
			// Rebuilds the notice adapter whatever tab_change is, so m_NoticeListAdapter must
			// already exist from an init on tab 3.
			DrawList();
		}
		
		@Override
		public void onRecvTelMoney(Message msg)
		{
			// Parses m_strRInfo: the text between the first '(' and the first ')' becomes the
			// formatted company number, and the amount after the five-character label 충전금: up to
			// the first 원 becomes the balance; e.g. "Name(1234) 충전금: 15000원" yields 1234 and 15000
			// for formatMoney. The views update only when '(' is past position 0 and ')' exists;
			// the label, 원 and a plain integer between them must then be present, or substring or
			// parseInt throws.
			String tmp_riderinfo = m_AppMgr.m_strRInfo;
			int tmp_compnaytel_strartpos = tmp_riderinfo.indexOf("(");
			int tmp_compnaytel_endtpos = tmp_riderinfo.indexOf(")");
			
			int tmp_ridermoney_startpos = tmp_riderinfo.indexOf("충전금: ");
			int tmp_ridermoney_endpos = tmp_riderinfo.indexOf("원");
			
			if( tmp_compnaytel_strartpos>0 && tmp_compnaytel_endtpos>0)
			{
				m_TvCompanyTel.setText("회사전화:" + PhoneNumberUtils.formatNumber(tmp_riderinfo.substring(tmp_compnaytel_strartpos+1, tmp_compnaytel_endtpos)));
				
				m_TvRiderMoney.setText("충전금:" + QUtilMgr.formatMoney(Integer.parseInt(tmp_riderinfo.substring(tmp_ridermoney_startpos+5, tmp_ridermoney_endpos)))+"원");	
			}	
		}
		
		@Override
		public void onRecvNoticeDetail(Message msg)
		{
			// Shows the notice dialog; onPrepareDialog fills in the current title and body before
			// each show.
			showDialog(DLG_NOTICE);
		}
		
		/**
		 * Rebuilds the notice adapter in ListNotice order using add, unlike the order tabs, which
		 * insert at the front.
		 */
		public void DrawList()
		{		
			m_NoticeListAdapter.clear();
			int nTotalCnt = 0;
			int index     = 0;
			
			nTotalCnt = m_AppMgr.m_Data.ListNotice.size();
			
			for( index = 0; index < nTotalCnt; ++index )
			{
				if(m_AppMgr.m_Data.ListNotice == null) return;
				ObjNotice notice = m_AppMgr.m_Data.ListNotice.get( index );
				m_NoticeListAdapter.add(notice);
			
			}

			m_NoticeListAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Opens the system uninstall screen for a fixed package name, in a new task.
		 */
		private void goDeleteApp()
		{
			Uri packageURI = Uri.parse("package:com.squick.activity");
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(uninstallIntent);
		}
		
		/**
		 * Row adapter for open orders built on item_freight_order; each row's views are looked up
		 * once and cached in a ViewItem tag for reuse.
		 */
		private static class ListItemAdapter extends ArrayAdapter<ObjOrder> {
			private final QAppMgr mAppMgr;
			private final LayoutInflater mLayoutInflater;
		
			ListItemAdapter(Context context, QAppMgr appMgr) {
				super(context, 0);
				mAppMgr = appMgr;
				mLayoutInflater = LayoutInflater.from(context);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewItem vItem; 
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.item_freight_order, parent, false);

					vItem = new ViewItem(); 
					vItem.tv_text2 = (TextView)convertView.findViewById(R.id.tv_item_smemo);
					vItem.tv_text3 = (TextView)convertView.findViewById(R.id.tv_item_dmemo);
					vItem.tv_item_dmemotime = (TextView)convertView.findViewById(R.id.tv_item_dmemotime);
					vItem.tv_item_dmemotype = (TextView)convertView.findViewById(R.id.tv_item_dmemotype);
					vItem.tv_item_cartype = (TextView)convertView.findViewById(R.id.tv_item_cartype);
					vItem.tv_item_cartypemoney = (TextView)convertView.findViewById(R.id.tv_item_cartypemoney);
					vItem.tv_item_ordermoneype = (TextView)convertView.findViewById(R.id.tv_item_ordermoneype);
					vItem.tv_freight_ordermemo = (TextView)convertView.findViewById(R.id.tv_item_ordermemo);		
					vItem.tv_item_ordermoneypure = (TextView)convertView.findViewById(R.id.tv_item_ordermoneypure);
					convertView.setTag(vItem);
				}
				else {
					vItem = (ViewItem) convertView.getTag();
				}
					                             
				ObjOrder item = getItem(position);

				vItem.tv_text2.setText(item.m_SMemo);
				vItem.tv_text3.setText(item.m_DMemo);
				vItem.tv_item_dmemotime.setText(item.m_dmemotime);
				vItem.tv_item_dmemotype.setText(item.m_dmemotype);
				vItem.tv_item_cartype.setText(item.m_cartype);
				vItem.tv_item_cartypemoney.setText(item.m_cartypemoney);
				vItem.tv_item_ordermoneype.setText(item.m_ordermoneype);
				
				// Rows whose m_ordermoneype lacks "수수료" get a white background with centred black
				// text and no shadow.
				if(item.m_ordermoneype.contains("수수료"))
				{ 
					
				}
				else
				{
					vItem.tv_item_ordermoneype.setBackgroundColor(Color.WHITE);
					vItem.tv_item_ordermoneype.setGravity(Gravity.CENTER);
					vItem.tv_item_ordermoneype.setTextColor(Color.BLACK);
					
					vItem.tv_item_ordermoneype.setShadowLayer(0, 0, 0, Color.BLACK);
				}
				
				// Square brackets are stripped from the state text, so "[A]" shows as "A".
				String tmpStateMemo = item.m_StateMemo.replace("[", "");
				tmpStateMemo = tmpStateMemo.replace("]", "");
				vItem.tv_freight_ordermemo.setText(tmpStateMemo);
				
				// m_Money1 counts units of 10,000: "1.25" becomes 12500 and is shown with the
				// default locale's grouping as 12,500원. It must parse as a double and round to a
				// value that fits an int.
				Double tmp1 = Double.parseDouble(item.m_Money1) * 10000;
				String tmpmoney = String.format("%.0f", tmp1);
				int inttmp = Integer.parseInt(tmpmoney);
				NumberFormat nformat = NumberFormat.getNumberInstance();
				
				vItem.tv_item_ordermoneypure.setText(nformat.format(inttmp) + "원");
				return convertView;
			}
		} 
		
		/**
		 * 픽업 목록 어탭바
		 *
		 */
		private static class ListItemAdapterPickUp extends ArrayAdapter<ObjOrder> {

			/**
			 * Pickup rows: the background follows m_State (4 red, 5 green, any other value blue),
			 * the drop-off line gets its label prefix, and m_MMemo goes into the time view.
			 */
			private final LayoutInflater mLayoutInflater;
			
			ListItemAdapterPickUp(Context context, QAppMgr appMgr) {
				super(context, 0);
				mLayoutInflater = LayoutInflater.from(context);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewItem vItem;
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.item_pickup, parent, false);

					vItem = new ViewItem(); 
					vItem.tv_text1 = (TextView)convertView.findViewById(R.id.tv_item_state);
					vItem.tv_text2 = (TextView)convertView.findViewById(R.id.tv_item_smemo);
					vItem.tv_text3 = (TextView)convertView.findViewById(R.id.tv_item_dmemo);
					vItem.tv_text4 = (TextView)convertView.findViewById(R.id.tv_item_time);
					convertView.setTag(vItem);
				}else {
					vItem = (ViewItem) convertView.getTag();
				}

				ObjOrder item = getItem(position);
				int nColorRes = R.drawable.selector_item_blue1;
								
				switch( item.m_State )
				{
				case 4:
					nColorRes = R.drawable.selector_item_red1;
					break;
					
				case 5:
					nColorRes = R.drawable.selector_item_green1;
					break;
				}
				convertView.setBackgroundResource( nColorRes );
				
				vItem.tv_text1.setTextColor(Color.BLACK);
				vItem.tv_text2.setTextColor(Color.BLACK);
				vItem.tv_text3.setTextColor(Color.BLACK);
				vItem.tv_text4.setTextColor(Color.BLACK);
				vItem.tv_text1.setText( item.m_StateMemo );
				vItem.tv_text2.setText( item.m_SMemo );
				vItem.tv_text3.setText( "하차 : " + item.m_DMemo );
				vItem.tv_text4.setText( item.m_MMemo );


				return convertView;
			}
		}

		
		/**
		 * Notice rows show only the title, on backgrounds that alternate by position parity: blue1
		 * for even rows, blue2 for odd ones.
		 */
		private static class ListItemAdapter1 extends ArrayAdapter<ObjNotice> {

			private final LayoutInflater mLayoutInflater;
			
			ListItemAdapter1(Context context) {
				super(context, 0);
				mLayoutInflater = LayoutInflater.from(context);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewItem vItem; 
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.item_notice, parent, false);

					vItem = new ViewItem(); 
					vItem.tv_text = (TextView)convertView.findViewById(R.id.tv_item_notice);
					convertView.setTag(vItem);
				} else {
					vItem = (ViewItem) convertView.getTag();
				} 
				if ((position & 1) == 0) {
				convertView.setBackgroundResource(R.drawable.selector_item_blue1);
				}
				else {
					convertView.setBackgroundResource(R.drawable.selector_item_blue2);
				} 
				

				
				ObjNotice item = getItem(position);
				
				vItem.tv_text.setText( item.m_Title );
				
				return convertView;
			}
		} 
		
		/**
		 * 완료 어탭바
		 *
		 */
		private static class ListItemAdapterDone extends ArrayAdapter<ObjOrder> {

			/**
			 * Finished-order rows on gray backgrounds alternating by position; m_SMemo, the
			 * labelled destination and m_MMemo fill the three text views.
			 */
			private final LayoutInflater mLayoutInflater;
			
			ListItemAdapterDone(Context context, QAppMgr appMgr) {
				super(context, 0);
				mLayoutInflater = LayoutInflater.from(context);
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewItem vItem; 
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.item_done, parent, false);

					vItem = new ViewItem(); 
					vItem.tv_text1 = (TextView)convertView.findViewById(R.id.tv_item_smemo);
					vItem.tv_text2 = (TextView)convertView.findViewById(R.id.tv_item_dmemo);
					vItem.tv_text3 = (TextView)convertView.findViewById(R.id.tv_item_money);
					convertView.setTag(vItem);
				}else {
					vItem = (ViewItem) convertView.getTag();
				} 
				
				int nColorRes;
				
				if( position % 2 == 0 )
					nColorRes = R.drawable.selector_item_gray1;
				else
					nColorRes = R.drawable.selector_item_gray2;
				
				convertView.setBackgroundResource( nColorRes );
				
				ObjOrder item = getItem(position);
				
				vItem.tv_text1.setTextColor(Color.BLACK);
				vItem.tv_text2.setTextColor(Color.BLACK);
				vItem.tv_text3.setTextColor(Color.BLACK);
				vItem.tv_text1.setText( item.m_SMemo );
				vItem.tv_text2.setText( "도착 : " + item.m_DMemo );
				

				
				vItem.tv_text3.setText( item.m_MMemo );

				return convertView;
			}
		}


		/**
		 * One holder type shared by all four adapters; each adapter fills and reads only the
		 * fields it looks up, and the rest stay null for its rows.
		 */
		private static class ViewItem {
			public TextView tv_text;
			private TextView tv_text1;
			private TextView tv_text2;
			private TextView tv_text3;
			private TextView tv_text4;
			private TextView tv_text5;
			private TextView tv_freight_ordermemo;
			private TextView tv_item_dmemotype;
			private TextView tv_item_dmemotime;
			private TextView tv_item_cartype;
			private TextView tv_item_cartypemoney;
			private TextView tv_item_ordermoneype;
			private TextView tv_item_ordermoneypure;
			private TextView tv_item_distance;
			private TextView tv_item_smemotype;
		}
}
