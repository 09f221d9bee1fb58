/*
 * Runs one client session with the order server over a framed binary protocol and keeps its shared
 * state in one instance. onReceive reads an 8-byte header, checks the CID and routes the command
 * code to a Recv method. That method reads its own body from QNetworkMgr, updates QObjMgr's
 * orders, notices and reports, and informs the current activity through its handlers. The sendCmd
 * overloads prefix getHead's header and fall back to doReConnect when a send fails. ResetTimer's
 * Timer polls auto orders, sends alive and GPS packets and asks for late orders, while a second
 * timer repeats the priority sound. getInstance with an activity must run first, because initApp
 * creates the managers.
 */
package com.meldarex.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarex.activity.QBaseActivity;
import com.meldarex.activity.QBaseService;
import com.meldarex.activity.QCustomerDetail;
import com.meldarex.activity.QLoading;
import com.meldarex.activity.QOrderDetail;
import com.meldarex.activity.QOrderList;
import com.meldarex.activity.QRider_Certifiled1;
import com.meldarex.activity.R;
import com.meldarex.manager.QObjMgr.ObjHotMoneyReportList;
import com.meldarex.manager.QObjMgr.ObjNotice;
import com.meldarex.manager.QObjMgr.ObjOrder;
import com.meldarex.manager.QObjMgr.ObjReportList;
import com.meldarex.network.QNetworkMgr;
import com.meldarex.network.QNetworkPTC;
import com.meldarex.shared.QSharedMgr;
import com.meldarex.sound.QSoundMgr;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Session state lives in public fields that activities, the service and the Recv methods all read
 * and write directly. Because Recv methods run in the order the server sends commands, a field set
 * by one command, such as m_nCallGroup at login, is what later order packets are compared against.
 */
public class QAppMgr {
	// 버전코드
	public static final int VERSION = 157;	

	// 고객센터 전화번호
	public static final String YegiTel = "1600-0000";
	
	/**
	 * Period in milliseconds of TimerAutoOrder. It is not final because RecvOrderGPSTime replaces
	 * it with the server's seconds times 1000, so a server value of 7 gives 7000, and the new
	 * value only takes effect when ResetTimer schedules again.
	 */
	public static int TM_AutoOrder = 7000;
	/**
	 * Period of the late-order check: 300000 ms is 5 minutes between sendLateOrder calls, with the
	 * first check one full period after ResetTimer.
	 */
	final static int TM_LATECHECK = 300000;
	/**
	 * Period of the GPS position upload, set from the server like TM_AutoOrder; for example a
	 * server value of 10 seconds becomes 10000 ms.
	 */
	static int TM_RIDERPOS = 10000;
	/**
	 * Delay and repeat period of TimerPlayPri, so a priority order makes the alert sound every 5
	 * seconds until the priority timer is cancelled.
	 */
	public final static  int TM_PRISOUND = 5000;
	
	public static final String DownloadUrl = "http://downloads.example/app.apk";
	public static final String ShopNaviDownloadUrl = "http://downloads.example/shopnavi.apk";
	public static final String CardDownloadUrl = "http://203.0.113.10/paysmart/apk/ps.apk";
	public static final String HelpUrl = "http://downloads.example/help/";

	final static int PORT = 8550;
	/**
	 * The server address can be overridden with the meldarex.server system property and otherwise
	 * uses the built-in default; doConnect pairs it with PORT.
	 */
	final static String ServerIP = System.getProperty("meldarex.server", "203.0.113.20");
	
	final static int MAX_RECONNECTED_COUNT = 4;

	/**
	 * m_bShopNavi is written to preferences by setSharedData under key_shopnavi.
	 */
	public boolean m_bShopNavi = false;
	public boolean m_bShopNaviUsed = false;

	// 싱글톤
	public static QAppMgr g_AppMgr = null;

	// 현 화면 모드
	public QPTCMgr.SCREEN_MODE m_CurScreenMode = QPTCMgr.SCREEN_MODE.NONE;
	// 이전 화면모드
	public QPTCMgr.SCREEN_MODE m_PrevScreenMode = QPTCMgr.SCREEN_MODE.NONE;

	
	private SharedPreferences mPrefs;
	// Activity 핸들러
	public QBaseActivity m_Activity = null;
	// 서비스 핸들러
	public QBaseService m_Service = null;
	//네트워크 관리자
	public QNetworkMgr m_NetMgr = null;
	// 데이터 관리자
	public QObjMgr m_Data = null;
	// 공유자원 관리자
	public QSharedMgr m_SharedMgr = null;
	// 로딩화면 관리자
	public QLoading m_Loading = null;
	/**
	 * Holds the periodic tasks scheduled by ResetTimer. A cancelled java.util.Timer cannot take
	 * new tasks, so every place that cancels it also sets it to null, and ResetTimer builds a
	 * fresh one.
	 */
	public Timer m_Timer = null;
	/**
	 * One-shot timer used only by doReConnect to run TimerNetWorkStop after a delay; it is
	 * replaced on each call so only one reconnect is pending.
	 */
	public Timer m_NerWorkStop = null;
	// 전화번호
	public String m_PhoneNumber = "";
	// 오더, 픽업, 완료창 구분
	public String m_SeletTabName = "TAB_ORDER";
	// 업데이트 필요 유무
	public boolean m_bAutoUpdate = false;
	// 로그인 성공 유무
	public boolean m_bLoginOK = false;
	// 로그인시 한번 사운드 유무
	public boolean m_bLoginSound= false;
	public boolean m_bRiderInfoChk = false;
	// 출근상태 유무
	public boolean m_bAttend = true;
	// 오더 on,off 상태
	public boolean m_bOrderOnOff = false;
	// 응답유무
	public boolean m_bRecvAlive = false;
	// 직권배차 상태
	public boolean m_bPriState = false;
	// 직권배차 알림 표시 유무
	public boolean m_bPriSoundState = false;
	public boolean m_bOrderListFocus = false;
	// GPS 사용가능 여부
	public boolean m_bGPSstate = false;
	// 서버 재접속 시도 횟수
	public int m_nReConnectedCnt = 0;
	// 재접속 여부
	public boolean m_bReConnected = false;
	// 콜그룹 코드
	public long m_nCallGroup = 0;
	// 기사 정보
	public String m_strRInfo = "";
	/**
	 * Last attendance message text received by RecvAttend or RecvWorkOff and shown in their
	 * alerts.
	 */
	public String m_strRattend = "";
	/**
	 * Last failure text received by RecvOrderFail or RecvPosSave.
	 */
	public String m_strOrderFail = "";
	// 그룹오더 거부 유무
	public boolean m_bNotGroup = false;
	/**
	 * Company code from login. When m_bNotGroup is set, order parsing compares each order's
	 * nInCoID with it to decide whether the start memo gets the sharing mark.
	 */
	public long m_rInCoID = 0;
	public boolean m_bCuLocate = false;
	public short m_nStartSign = 0;
	public short m_nDestSign = 0;
	public short m_TimeDelay = 0;
	
	/**
	 * Filled at full login from the login packet's first short field.
	 */
	public short m_CarType =0;
	public int m_Invoice_check = 0;

	/**
	 * Order ID and flag recorded by RecvSign when the server answers a signature with a type other
	 * than 1; the order is then treated as picked up.
	 */
	public int m_nPickUpID = 0;
	public boolean m_bPickUpSend = false;
	public int m_nSignType = 0;
	
	public int m_nOrderSound = 0;
	public int m_nOrderTextSize = 0;
	/**
	 * Sort mode loaded from preferences with default 1; when it is 1, getSharedData also records
	 * whether the GPS provider is enabled.
	 */
	public int m_nOrderSort = 1;
	public int m_nRadius = 0;
	public int m_nMoneySort = 0;
	public boolean m_bRousenStart = false;
	public boolean m_bOrderDistance = true;
	public boolean m_bOrderListCarTypeOnOff = true;
	public boolean m_bOrderPriSound = true;
	public boolean m_bDisplayRotate = false;
	
	public String m_sPhoneNumber = "";
	
	public boolean m_nOrderCarSort_Bike = true;
	public boolean m_nOrderCarSort_Dama = true;
	public boolean m_nOrderCarSort_Rabo = true;
	public boolean m_nOrderCarSort_Truck = true;
	public boolean m_nOrderCarSort_Subway = true;
	
	public boolean m_nOrderOneClick = false;
	public boolean m_nOrderDisplayLock = false;
	
	public boolean m_bOrderPreSound = true;
	public boolean m_bKimgisaSearch = false;
	
	/**
	 * Column widths for the report tables, one per data column, persisted under
	 * KEY_REPORT_COLUMN1_i and KEY_REPORT_COLUMN2_i.
	 */
	public int[] m_ArReportColumnSize1 = new int[QObjMgr.REPORT_DATA_COUNT];
	public int[] m_ArReportColumnSize2 = new int[QObjMgr.REPORT_DATA_COUNT];
	/**
	 * Column widths for the hot-money report tables, persisted under KEY_HOT_REPORT_COLUMN1_i and
	 * KEY_HOT_REPORT_COLUMN2_i.
	 */
	public int[] m_ArHotReportColumnSize1 = new int[QObjMgr.REPORT_HOT_DATA_COUNT];
	public int[] m_ArHotReportColumnSize2 = new int[QObjMgr.REPORT_HOT_DATA_COUNT];
	
	public QNetworkMgr qMgr = null;
	public QOrderDetail m_orderdetail = null;
	public QCustomerDetail m_customerdteail = null;
	
	boolean m_bTimerStart = false;
	/**
	 * Repeats the priority sound through TimerPlayPri. bSoundRun records that the task is already
	 * scheduled, so a second priority order does not add another repeating task to the same timer.
	 */
	public Timer m_PriTimer = null;
	public boolean bSoundRun = false;
	
	public boolean bDivIsInstall = false;
	public boolean bDivIsRun = false;
	public boolean bDivCall = false;
	
	/**
	 * Set to 2 when the server confirms an order and to 1 when a signature marks a pickup; the
	 * code shown here only writes it.
	 */
	public int signmove = -1;
	/**
	 * Both amounts come from RecvPossibleMoney: the first int of the body is the total and the
	 * second is the possible amount.
	 */
	public int m_nPossibleMoney = 0;
	public int m_nTotalMoney = 0;
	
	/**
	 * Result of the last connect attempt in doConnect: true after a successful connect, false
	 * after a failed one.
	 */
	public boolean bnetconnect = false;
	
	/**
	 * 32-byte key string received by RecvApiKey.
	 */
	public String m_CardApiKey = ""; 

	/**
	 * Late-order details filled by RecvOrderLate before it switches to the ORDER_LATE screen,
	 * which reads them from here.
	 */
	public int m_LateOrderID = 0;
	public short m_LateTime = 0;
	public String m_LateSdong = ""; 
	public String m_LateDdong = ""; 
	
	public int testorderid = 0;
	
	// 재접속 중에는 전송하지 않음
	public boolean dontTouch = false;
	
	/**
	 * Order count from the latest list header in RecvOrderS; it is compared with
	 * QOrderList.m_CurrentOrderCnt to decide whether to play the new-order sound.
	 */
	public int m_NewOrderCount = 0;
	
	public int m_OrderChangeState = 100;
	
	
	// 자사 기사 여부 확인 
	public String[] m_Certifiled = null;
	/**
	 * Result value from RecvCertifiler: positive means identity check passed, zero or below means
	 * it failed.
	 */
	public int m_nCertifiler = 0;
	/**
	 * Set together with m_kmcID when RecvCertifiledInfo receives the two strings that it also
	 * forwards to the activity.
	 */
	public Boolean m_Notreg=false;
	public String[] m_kmcID = null;

    public QRider_Certifiled1 m_certif = null;



	// 싱글톤
	public static QAppMgr getInstance(QBaseActivity _Activity) {
		if (g_AppMgr == null) {
			g_AppMgr = new QAppMgr();
			g_AppMgr.initApp(_Activity);
		}
		g_AppMgr.setActivity(_Activity);
		return g_AppMgr;
	}

	// service 핸들러 연결
	public static QAppMgr getInstance(QBaseService _BaseService) {
		if (g_AppMgr != null) {
			g_AppMgr.setService(_BaseService);
		} else {
			g_AppMgr = new QAppMgr();
		}

		return g_AppMgr;
	}

	/**
	 * Returns null until one of the other getInstance overloads has run.
	 */
	public static QAppMgr getInstance() {
		return g_AppMgr;
	}

	/**
	 * Attaches the service to the shared instance g_AppMgr, not necessarily to the object this is
	 * called on.
	 */
	public void getserviceRcall(QBaseService _BaseService) {
		g_AppMgr.setService(_BaseService);
	}

	/**
	 * Each manager is created only when null, so repeated calls keep existing order data,
	 * preferences and the live connection. The network manager's handler and mHandler are
	 * repointed to the given activity on every call.
	 */
	public void initApp(QBaseActivity _Activity) {
		if (m_Data == null) {
			m_Data = new QObjMgr();
		}
		if (m_SharedMgr == null) {
			m_SharedMgr = new QSharedMgr();
		}

		if (m_Timer == null) {
			m_Timer = new Timer();
		}
		// 본사서버 핸들러 연결로직
		if (m_NetMgr == null) {
			m_NetMgr = new QNetworkMgr(this);
		}
		m_NetMgr.SetHandler(_Activity.m_hViewEvent);
		// view 핸들러 연결
		mHandler = _Activity.m_hViewEvent;
	}
	public void setActivity(QBaseActivity _Activity) {
		m_Activity = _Activity;
	}

	private void setService(QBaseService _Service) {
		m_Service = _Service;
	}

	/**
	 * The previous mode changes only on a real change, so setting the same mode twice keeps the
	 * older m_PrevScreenMode.
	 */
	public void setScreenMode(QPTCMgr.SCREEN_MODE _ScreenMode) {
		if (m_CurScreenMode != _ScreenMode) {
			m_PrevScreenMode = m_CurScreenMode;
			m_CurScreenMode = _ScreenMode;
			Log("setScreenMode", "PrevScreen : " + m_PrevScreenMode + ", CurScreen : " + m_CurScreenMode);
		}
	}

	/**
	 * Both timers are cancelled and set to null, so ResetTimer and the priority-sound code create
	 * new ones instead of scheduling on a cancelled Timer, which would throw
	 * IllegalStateException.
	 */
	public void destroyTimer() {
		if (m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
		    
		if(m_PriTimer != null)
		{
			m_PriTimer.cancel();
			m_PriTimer = null;
		}
	}

	/**
	 * Timers are cancelled before disconnecting, so no periodic task calls into m_NetMgr after it
	 * is set to null. The last step needs m_Activity to be non-null.
	 */
	public void destroyApp() {
		Log.e("ERROR", "접속종료 여기니1: ");
		destroyTimer();
		if (m_NetMgr != null) {
			m_NetMgr.disConnect();
			m_NetMgr = null;
		}
		if (m_Data != null) {
			m_Data = null;
		}
		if (m_SharedMgr != null) {
			m_SharedMgr = null;
		}
		m_Activity.m_NetMgr.m_bConnected = false;
	}
	// 설정값 불러오기
	public void getSharedData(Context context) {
		try{
			m_SharedMgr.setContext(context);

           String Key = context.getString(R.string.key_order_sound);
			m_nOrderSound= m_SharedMgr.getInt(Key, 0);
			
			Key = context.getResources().getString(R.string.key_order_text_size);
			m_nOrderTextSize = m_SharedMgr.getInt(Key, 18);
			
			Key = context.getResources().getString(R.string.key_order_distance_list);
			m_nRadius = m_SharedMgr.getInt(Key, 0);
			
			Key = context.getResources().getString(R.string.key_order_money_list);
			m_nMoneySort = m_SharedMgr.getInt(Key, 0);
			
			Key = context.getResources().getString(R.string.key_order_sort);
			m_nOrderSort = m_SharedMgr.getInt(Key, 1);
			
			Key = context.getString(R.string.key_order_radius);
			// m_nRadius is also read from key_order_distance_list above; the value under
			// key_order_radius, read second, is the one kept.
			m_nRadius = m_SharedMgr.getInt(Key, 0);
			
			Key = context.getString(R.string.key_rousen);
			m_bRousenStart = m_SharedMgr.getBoolean(Key, false);

			Key = context.getString(R.string.key_order_distance);
			m_bOrderDistance = m_SharedMgr.getBoolean(Key, true);
			
			Key = context.getString(R.string.key_order_cartype_onoff);
			m_bOrderListCarTypeOnOff = m_SharedMgr.getBoolean(Key, true);
			
			Key = context.getResources().getString(R.string.key_order_pri_sound);
			m_bOrderPriSound= m_SharedMgr.getBoolean(Key, true);
			
			Key = context.getResources().getString(R.string.key_display_rotate);
			m_bDisplayRotate = m_SharedMgr.getBoolean(Key, false);
			
			Key = context.getResources().getString(R.string.key_order_car_sort_bike);
			m_nOrderCarSort_Bike = m_SharedMgr.getBoolean(Key, true);
			Key = context.getResources().getString(R.string.key_order_car_sort_dama);
			m_nOrderCarSort_Dama = m_SharedMgr.getBoolean(Key, true);
			Key = context.getResources().getString(R.string.key_order_car_sort_rabo);
			m_nOrderCarSort_Rabo = m_SharedMgr.getBoolean(Key, true);
			Key = context.getResources().getString(R.string.key_order_car_sort_truck);
			m_nOrderCarSort_Truck = m_SharedMgr.getBoolean(Key, true);
			Key = context.getResources().getString(R.string.key_order_car_sort_subway);
			m_nOrderCarSort_Subway = m_SharedMgr.getBoolean(Key, true);
			
			Key = context.getResources().getString(R.string.key_order_displaylock);
			m_nOrderDisplayLock = m_SharedMgr.getBoolean(Key, false);
			
			Key = context.getResources().getString(R.string.key_order_oneclick);
			m_nOrderOneClick = m_SharedMgr.getBoolean(Key, false);
			
			Key = context.getResources().getString(R.string.key_order_pre_sound);
			m_bOrderPreSound= m_SharedMgr.getBoolean(Key, true);
			
			Key = context.getResources().getString(R.string.key_kimgisa);
			m_bKimgisaSearch= m_SharedMgr.getBoolean(Key, false);
			
			// Report column widths default to 150 when no value is stored for index i.
			for(int i = 0; i < QObjMgr.REPORT_DATA_COUNT; ++i)
			{
				Key ="KEY_REPORT_COLUMN1_" + String.valueOf(i);
				m_ArReportColumnSize1[i] = m_SharedMgr.getInt(Key, 150);
				
				Key ="KEY_REPORT_COLUMN2_" + String.valueOf(i);
				m_ArReportColumnSize2[i] = m_SharedMgr.getInt(Key, 150);
			}	
			// For the hot-money tables column 1 defaults to 180 and every other column to 250; for
			// example index 0 gives 250 and index 1 gives 180.
			for(int i = 0; i < QObjMgr.REPORT_HOT_DATA_COUNT; ++i)
			{
				Key ="KEY_HOT_REPORT_COLUMN1_" + String.valueOf(i);
				if(i == 1)
					m_ArHotReportColumnSize1[i] = m_SharedMgr.getInt(Key, 180);
				else
					m_ArHotReportColumnSize1[i] = m_SharedMgr.getInt(Key, 250);
				
				Key ="KEY_HOT_REPORT_COLUMN2_" + String.valueOf(i);
				if(i == 1)
					m_ArHotReportColumnSize2[i] = m_SharedMgr.getInt(Key, 180);
				else
					m_ArHotReportColumnSize2[i] = m_SharedMgr.getInt(Key, 250);
			}	
			// GPS availability is checked only in sort mode 1; other modes leave m_bGPSstate
			// unchanged.
			if(m_nOrderSort == 1 ){
				m_bGPSstate = isAvailableGps(context);
			}
		}
		catch(Exception e){
			
		}		
		
		
	}

	/**
	 * Writes every setting through one editor, using the same keys getSharedData reads. m_nRadius
	 * is stored under both radius keys, so whichever key is read back finds the same value. The
	 * shop-navi flag and phone number are written here as well.
	 */
	public void setSharedData(Context context) {
		m_SharedMgr.setContext(context);
		
		SharedPreferences.Editor editor = m_SharedMgr.getEditor();
		
		String Key = context.getString(R.string.key_order_sound);
		editor.putInt(Key, m_nOrderSound);
		
		Key = context.getString(R.string.key_order_text_size);
		editor.putInt(Key, m_nOrderTextSize);
		
		Key = context.getString(R.string.key_order_distance_list);
		editor.putInt(Key, m_nRadius);
		
		Key = context.getString(R.string.key_order_money_list);
		editor.putInt(Key, m_nMoneySort);
		
		Key = context.getString(R.string.key_order_sort);
		editor.putInt(Key, m_nOrderSort);
		
		Key = context.getString(R.string.key_order_radius);
		editor.putInt(Key, m_nRadius);
		
		Key = context.getString(R.string.key_rousen);
		editor.putBoolean(Key, m_bRousenStart);
		
		Key = context.getString(R.string.key_shopnavi);
		editor.putBoolean(Key, m_bShopNavi);

		Key = context.getString(R.string.key_order_distance);
		editor.putBoolean(Key, m_bOrderDistance);
		
		Key = context.getString(R.string.key_order_cartype_onoff);
		editor.putBoolean(Key, m_bOrderListCarTypeOnOff);

		Key = context.getString(R.string.key_phone_number);
		editor.putString(Key, m_sPhoneNumber);
		
		Key = context.getString(R.string.key_order_pri_sound);
		editor.putBoolean(Key, m_bOrderPriSound);
		
		Key = context.getString(R.string.key_display_rotate);
		editor.putBoolean(Key, m_bDisplayRotate);
		
		Key = context.getString(R.string.key_order_car_sort_bike);
		editor.putBoolean(Key, m_nOrderCarSort_Bike);
		
		Key = context.getString(R.string.key_order_car_sort_dama);
		editor.putBoolean(Key, m_nOrderCarSort_Dama);
		
		Key = context.getString(R.string.key_order_car_sort_rabo);
		editor.putBoolean(Key, m_nOrderCarSort_Rabo);
		
		Key = context.getString(R.string.key_order_car_sort_truck);
		editor.putBoolean(Key, m_nOrderCarSort_Truck);
		
		Key = context.getString(R.string.key_order_car_sort_subway);
		editor.putBoolean(Key, m_nOrderCarSort_Subway);
		
		Key = context.getString(R.string.key_order_displaylock);
		editor.putBoolean(Key, m_nOrderDisplayLock);
		
		Key = context.getString(R.string.key_order_oneclick);
		editor.putBoolean(Key, m_nOrderOneClick);		
		
		Key = context.getString(R.string.key_order_pre_sound);
		editor.putBoolean(Key, m_bOrderPreSound);		
		
		Key = context.getString(R.string.key_kimgisa);
		editor.putBoolean(Key, m_bKimgisaSearch);		
		
		
		// Key names mirror the loops in getSharedData, so a width saved at index i is loaded back
		// into the same column.
		for(int i = 0; i < QObjMgr.REPORT_DATA_COUNT; ++i)
		{
			Key ="KEY_REPORT_COLUMN1_" + String.valueOf(i);
			editor.putInt(Key, m_ArReportColumnSize1[i]);
			
			Key ="KEY_REPORT_COLUMN2_" + String.valueOf(i);
			editor.putInt(Key, m_ArReportColumnSize2[i]);
		}
		
		for(int i = 0; i < QObjMgr.REPORT_HOT_DATA_COUNT; ++i)
		{
			Key ="KEY_HOT_REPORT_COLUMN1_" + String.valueOf(i);
			editor.putInt(Key, m_ArHotReportColumnSize1[i]);
			
			Key ="KEY_HOT_REPORT_COLUMN2_" + String.valueOf(i);
			editor.putInt(Key, m_ArHotReportColumnSize2[i]);
		}
		
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		editor.commit();
	}
	
	
	/**
	 * There are three outcomes. An existing connection is left alone. A new connection moves the
	 * app to the order list unless it is already on a list or the main menu, and clears dontTouch
	 * so sending resumes. A failed attempt records bnetconnect as false.
	 */
	public void doConnect() {
	   
		if (m_NetMgr.isConnected()) {
			Log("doConnect", "연결되있다");
		} else if (m_NetMgr.connect(ServerIP, PORT)) {
			bnetconnect = true;
			Log("doConnect", "연결성공");
			// Screens other than the three lists and the main menu are left for ORDER_LIST after a
			// fresh connect.
			if( m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LIST &&  m_CurScreenMode != QPTCMgr.SCREEN_MODE.PICKUP_LIST
				&&  m_CurScreenMode != QPTCMgr.SCREEN_MODE.DONE_LIST &&  m_CurScreenMode != QPTCMgr.SCREEN_MODE.MAIN_MENU ){
				onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
			}
			if(m_bReConnected){
			}
			// Clearing dontTouch reopens sendCmd(int) and TimerAutoOrder, both of which do nothing
			// while it is set.
			dontTouch = false;
			
		}
			else{
				bnetconnect = false;
				Log.e("ERROR", "접속시도 못하고 있다 : ");
				SlowEventStart();
			}
	}
	
	 /**
	  * new Handler() binds to the Looper of the thread that constructs QAppMgr, so runnables
	  * posted by Update run on that thread.
	  */
	 private final Handler handler = new Handler();
	 private TimerTask second;
	
	
	 /**
	  * Stores a task in second that calls Update when run.
	  */
	 public void SlowEventStart() {
			this.second = new TimerTask() {
				@Override
				public void run() {
					Update();
				}
			};
		}
	 
	 /**
	  * Posts ViewError to handler's thread; ViewError ignores the error code and starts
	  * doReConnect.
	  */
	 protected void Update() {
			Runnable updater = new Runnable() {
				@Override
				public void run() {
			           ViewError(m_NetMgr.getLastError());
				}
			};
			handler.post(updater);
		}

	/**
	 * Sets dontTouch first so sendCmd(int) and TimerAutoOrder stop sending while the socket is
	 * down. It then closes the socket and cancels the periodic timer so ticks cannot start another
	 * reconnect. Any pending one-shot is replaced so only one reconnect is queued, and after 5000
	 * ms TimerNetWorkStop runs doConnect and then ResetTimer.
	 */
	public void doReConnect() {
		dontTouch = true;
		
		m_NetMgr.disConnect();
		
		if( m_Timer != null){
			m_Timer.cancel();
			m_Timer = null;
		}
           if(m_NerWorkStop != null){
        	   m_NerWorkStop.cancel();
        	   m_NerWorkStop = null;
		   }
           m_NerWorkStop = new Timer();
           m_NerWorkStop.schedule(new TimerNetWorkStop(), 5000); // 5초 후 재접속
	}

	
	
	
	/**
	 * The header is two ints: CID at byte 0 and CMD at byte 4. Every handler reads its own body
	 * straight from the socket in sequence, so each one must consume exactly its body or the next
	 * header is read from the wrong place. A null buffer is ignored.
	 */
	public void onReceive(byte[] _buf) {
		if (_buf != null) {
			int CID = QUtilMgr.intFromByte(_buf, 0);
			int CMD = QUtilMgr.intFromByte(_buf, 4);
			
			Log("onReceive", "CID : " + CID + ", CMD : " + CMD, "QRecv");
			
			// Any CID other than the expected constant means the stream is out of step, so the
			// connection is rebuilt instead of parsing further.
			if (CID != 68724456) {
				Log("서버커멘드 에러", "서버커멘드 에러");
				doReConnect();
			} else {
				switch (CMD) {
				case 2005: RecvLoginFail(CMD); break;
				case 4011: RecvLoginOK(CMD); break;
				case 4002: RecvOrderDel(CMD); break;					
					//------------------- Order -------------------//
				case 1001:
				// These three codes have no body read here; the client answers each one by
				// requesting command 5002.
				case 1002:
				case 1003:
					 sendCmd(5002);
					 break;
				case 2001:
				case 2002:
					 RecvOrder(false, CMD); 
					 break;
					// These list replies are only turned into lists when m_bOrderOnOff, taken from
					// the login packet, is true.
					case 5000:
					case 5002: 
					case 5003: if(m_bOrderOnOff) RecvOrderS(CMD);
						else { byte[] buf = m_NetMgr.readData(8); if(buf != null) m_NetMgr.readData(QUtilMgr.intFromByte(buf, 4)); }	// reception off: the list is read and passed over
						break; 

					case 5001: RecvFreightOrderDetail(CMD); break;//오더디테일
					case 4: RecvOrderSuccess(CMD); break;
					case 5: RecvOrderDetail(CMD); break;
				
					//******************* SerialMulti *******************//										
					case 1005:
					// Auto-order packets from both codes are parsed by RecvAutoOrder with the
					// freight text format.
					case 5004: RecvAutoOrder(true, CMD); 
					if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_LIST);
					break; 
					
					case 2003: RecvNoticeMsg(CMD); break;	
					case 2007: RecvOrderOK(CMD); break;		
					case 3000: RecvAlive(CMD); break;		
					case 3006: RecvReport(CMD);break;		
					case 3104: RecvAttend(CMD);break;
					case 3105: RecvWorkOff(CMD);break;
					case 3107: RecvOrderGPSTime(CMD);break;						
					case 3200: RecvRiderInfo(CMD);break;
					
					case 3410: RecvSign(CMD);break;
					case 3501: RecvPosSave(CMD);break;
					
					case 4003: RecvOrderFail(CMD);break;
					case 4004: RecvOrderCancel(CMD);break;
					case 4005: RecvReOrder(CMD);break;

					// Two command codes share the owner-info handler and its body format.
					case 4101:case 5005: RecvOwnerInfo(CMD); break; 
					case 4102: RecvConSignAdd(CMD); break; 
					case 4104: RecvReportListS(CMD); break; 
					case 4105: RecvOrderLate(CMD); break; 
					case 4106: RecvOrderChange(CMD); break; 
					
					case 11011: RecvHotMoneyReportListS(CMD); break; 
					case 11012: RecvPossibleMoney(CMD); break; 
					case 11013: RecvApiKey(CMD); break; 
					
					//******************* Notice *******************//
					case 1004: RecvNoticeS(CMD); break;
					case 6: RecvNoticeDetail(CMD); break;
					
					//------------------- Customer -------------------//
					case 13: RecvCustomerDetail(CMD); break;
					
					// 자차기사 확인 여부 확인
					case 16: RecvCertifiler(CMD); break;
					case 2012: RecvCertifiledInfo(CMD); break;

					// Unknown commands fall to RecvError, which discards 8 bytes.
					default: RecvError(CMD); break;
				}
			}
		}
	}
	
	// 본인인증 결과 수신
	public void RecvCertifiler(int _CMD){
		byte[] buf = m_NetMgr.readData(4);
		if(buf != null){
			int[] offset = {0};
			int AddOk = QUtilMgr.intFromByte(buf, offset[0], offset);
    		if(AddOk > 0){
    			m_nCertifiler = AddOk;
    			SendRecvEvent(_CMD,1,0);
    		}else{
    			m_nCertifiler = AddOk;
				SendRecvEvent(_CMD,0, 0);
				ViewAlert("본인확인", "인증에 실패 하였습니다!", QPTCMgr.ALERT_OPTION.EXIT);
    		}
		}		
	};
	
	/**
	 * The 8-byte header holds an unused byte, the title length byte, a short body length at offset
	 * 2 and an unused int at offset 4. Title and body are then read in that order and sent to the
	 * view handler with what 6 as a two-string array, also kept in m_kmcID.
	 */
	public void RecvCertifiledInfo(int _CMD){
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null){
			int[] offset = {0};
			char	c1			= (char)buf[offset[0]++];
			char	cTitleLen	= (char)buf[offset[0]++];
			short	nBodyLen	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			long	l			= QUtilMgr.intFromByte(buf, offset[0], offset);
			byte[] bufTitle		= m_NetMgr.readData(cTitleLen);
			if(bufTitle != null){
				byte[] bufBody = m_NetMgr.readData(nBodyLen); 
				if(bufBody != null){
					String cpId = QUtilMgr.stringFromByte(bufTitle);
					String urlCode = QUtilMgr.stringFromByte(bufBody);
					
					String[] sendObj = {cpId, urlCode};
					Message Msg = m_Activity.m_hViewEvent.obtainMessage();
					Msg.what	= 6;
					Msg.obj 	= sendObj;
					m_Notreg=true;
					m_kmcID = new String[2];
					m_kmcID[0] = cpId;
					m_kmcID[1] = urlCode;
					m_Activity.m_hViewEvent.sendMessage(Msg);
				}
			}
		}
   	};
   	
   	/**
   	 * m_Certifiled must hold at least nine entries, and entries 7 and 8 must parse as ints; a
   	 * parse failure is a NumberFormatException, which the catch here does not handle. The two ints
   	 * come first, followed by seven zero-padded fields truncated to 20, 20, 20, 20, 25, 20 and 30
   	 * bytes. That fills 8 + 155 = 163 of the 171 bytes and leaves the last 8 as zero.
   	 */
   	public void  sendCertifiledInfo(){
   		try {
			byte[] bufName 			= m_Certifiled[0].getBytes("euc-kr");
			byte[] bufBieth 		= m_Certifiled[1].getBytes("euc-kr");
			byte[] bufPhone 		= m_Certifiled[2].getBytes("euc-kr");
			byte[] bufSmart 			= m_Certifiled[3].getBytes("euc-kr");
			byte[] bufRequit 		= m_Certifiled[4].getBytes("euc-kr");
			byte[] bufAccountName 	= m_Certifiled[5].getBytes("euc-kr");
			byte[] bufAccountNumber = m_Certifiled[6].getBytes("euc-kr");
			byte[] buff = new byte[ 16 + 20 + 20 + 20 + 20 + 25 + 20 + 30];
			int offset = 0;

			offset = QUtilMgr.setByteWithInt(buff, offset, Integer.parseInt(m_Certifiled[7]));
			offset = QUtilMgr.setByteWithInt(buff, offset, Integer.parseInt(m_Certifiled[8]));
			System.arraycopy(bufName, 0, buff, offset, Math.min(bufName.length, 20));
			offset += 20;	
			System.arraycopy(bufBieth, 0, buff, offset, Math.min(bufBieth.length, 20));
			offset += 20;
			System.arraycopy(bufPhone, 0, buff, offset, Math.min(bufPhone.length, 20));
			offset += 20;
			System.arraycopy(bufSmart, 0, buff, offset, Math.min(bufSmart.length, 20));
			offset += 20;			
			System.arraycopy(bufRequit, 0, buff, offset, Math.min(bufRequit.length, 25));
			offset += 25;
			System.arraycopy(bufAccountName, 0, buff, offset, Math.min(bufAccountName.length, 20));
			offset += 20;
			System.arraycopy(bufAccountNumber, 0, buff, offset, Math.min(bufAccountNumber.length, 30));
			offset += 30;
			// All 171 bytes are sent as command 16, including the zero tail.
			sendCmd(16, buff, buff.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
   	}
   	
   	//주문 변경사항
	public void RecvOrderChange(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null){	
			if( m_Timer != null){
				m_Timer.cancel();
				m_Timer = null;
			}
			int[] offset = {0};
			int OrderID 		= QUtilMgr.intFromByte(buf, offset[0], offset);
			int ChangeType	= QUtilMgr.intFromByte(buf, offset[0], offset);
			SendRecvEvent(_CMD, OrderID, ChangeType);		
		}
	}
	
	/**
	 * Two shorts give intervals in seconds, for example 10 and 30, which become 10000 ms for auto
	 * orders and 30000 ms for position uploads. ResetTimer then reschedules with them. Both must
	 * be positive, because Timer.schedule rejects a period of 0.
	 */
	public void RecvOrderGPSTime(int _CMD){
		 byte[] buf = m_NetMgr.readData(4);
		 if(buf != null){	
			 if( m_Timer != null){
				m_Timer.cancel();
				m_Timer = null;
			 }
			 int[] offset = {0};
			 short nAutoOrderSec= QUtilMgr.shortFromByte(buf, offset[0], offset);
			 short nRiderPosSec= QUtilMgr.shortFromByte(buf, offset[0], offset);
			 
			 TM_AutoOrder = nAutoOrderSec * 1000;//오토오더간격
			 TM_RIDERPOS = nRiderPosSec * 1000;//위치좌표 전송간격
			 ResetTimer();
		}
	}
	
	/**
	 * The old timer is cancelled and a new one built each time. Each task's first run comes one
	 * full period after scheduling, so with 7000 ms the first auto-order poll happens 7 seconds
	 * later.
	 */
	public void ResetTimer(){
		if( m_Timer != null){
			 m_Timer.cancel();
			 m_Timer = null;
		 }
		if(m_Timer == null){
					m_Timer = new Timer();
					m_Timer.schedule(new TimerAutoOrder(), TM_AutoOrder,TM_AutoOrder);
					m_Timer.schedule(new TimerRIDERPOS(),TM_RIDERPOS, TM_RIDERPOS);
					
					// 지연 오더 확인 (5분마다)
					m_Timer.schedule(new TimerSendLateOrder(),TM_LATECHECK, TM_LATECHECK);
			}
	}
	
	/**
	 * The 8-byte header is a short, the order count and an int. Each order is parsed by
	 * RecvFreightOrder, flagged as multi only when the count exceeds 1. For these auto-order codes
	 * both flags end in the same merge into ListOrder, and one event with _CMD is posted after all
	 * orders are read.
	 */
	public void RecvAutoOrder(boolean _bMulti , int _CMD){
			byte[] buf = m_NetMgr.readData(8);
			if(buf != null){
					int[] offset = {0};
					short	nData		= QUtilMgr.shortFromByte(buf, offset[0], offset);
					short	nDataCnt	= QUtilMgr.shortFromByte(buf, offset[0], offset);
					int		bData		= QUtilMgr.intFromByte(buf, offset[0], offset);
					for(int i = 0; i < nDataCnt; ++i)
					{
						if(nDataCnt > 1)
							RecvFreightOrder(true, _CMD);
						else
							RecvFreightOrder(false, _CMD);
					}		
					SendRecvEvent(_CMD);
			}
		}
		
	/**
	 * Reads the 36-byte fixed header (8 single bytes: state, six memo lengths and share type, then
	 * 7 ints) followed by six memo strings of those lengths. A failed memo read disconnects and
	 * returns false. The method also returns false in priority state, and true after a normal
	 * merge.
	 */
	public boolean RecvAutoTicOrder(boolean _bMulti,int _CMD){
			 byte[] buf = m_NetMgr.readData(36);
			 if(buf == null) return false;
	
			 int[] offset  = new int[1]; offset[0] = 0;
	
			 char 	cState		= (char)buf[offset[0]++];
			 char 	cStateLen	= (char)buf[offset[0]++];
			 char 	cSLen		= (char)buf[offset[0]++];
			 char 	cDLen		= (char)buf[offset[0]++];
			 char 	cMLen		= (char)buf[offset[0]++];
			 char 	cCLen		= (char)buf[offset[0]++];
			 char 	cBLen		= (char)buf[offset[0]++];
			 char 	cShare		= (char)buf[offset[0]++];
			 int 	nOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
			 int 	nCoID		= QUtilMgr.intFromByte(buf, offset[0], offset);
			 int 	nOCoID		= QUtilMgr.intFromByte(buf, offset[0], offset);
			 int 	nPosX		= QUtilMgr.intFromByte(buf, offset[0], offset);
			 int 	nPosY		= QUtilMgr.intFromByte(buf, offset[0], offset);
			 int 	nInCoID		= QUtilMgr.intFromByte(buf, offset[0], offset);
			 int 		bCost		= QUtilMgr.intFromByte(buf, offset[0], offset);
	
			 byte[] bufStateMemo = m_NetMgr.readData(cStateLen);
			 if(bufStateMemo == null){
				 m_NetMgr.disConnect();
				 return false;
			 }
			 byte[] bufSMemo = m_NetMgr.readData(cSLen);
			 if(bufSMemo == null){
				 m_NetMgr.disConnect();
				 return false;
			 }
			 byte[] bufDMemo = m_NetMgr.readData(cDLen);
			 if(bufDMemo == null){
				 m_NetMgr.disConnect();
				 return false;
			 }
			 byte[] bufMMemo = m_NetMgr.readData(cMLen);
			 if(bufMMemo == null){
				 m_NetMgr.disConnect();
				 return false;
			 }
			 byte[] bufCMemo = m_NetMgr.readData(cCLen);
			 if(bufCMemo == null){
				 m_NetMgr.disConnect();
				 return false;
			 }
			 byte[] bufBMemo = m_NetMgr.readData(cBLen);
			 if(bufBMemo == null){
				 m_NetMgr.disConnect();				 
				 return false;
			 }
	
			 String StateMemo 	= QUtilMgr.stringFromByte(bufStateMemo);
			 String SMemo 		= QUtilMgr.stringFromByte(bufSMemo);
			 String DMemo 		= QUtilMgr.stringFromByte(bufDMemo);
			 String MMemo 		= QUtilMgr.stringFromByte(bufMMemo);
			 String CMemo 		= QUtilMgr.stringFromByte(bufCMemo);
			 String BMemo 		= QUtilMgr.stringFromByte(bufBMemo);
				 
	
			ObjOrder DataOrder		= new ObjOrder();
		
			DataOrder.m_OrderID = nOrderID;
			DataOrder.m_State	= cState;
					
			DataOrder.m_StateMemo	= StateMemo;
				
			DataOrder.m_SMemo		= SMemo;
			DataOrder.m_DMemo		= DMemo;
			DataOrder.m_MMemo		= MMemo;
			DataOrder.m_CMemo		= CMemo;
			DataOrder.m_BMemo		= BMemo;
			 
			DataOrder.m_OCoID		= nOCoID;
			DataOrder.m_X			= nPosX;
			DataOrder.m_Y			= nPosY;
			// An order counts as priority (m_bGic) when its state memo contains the "[직]" marker.
			DataOrder.m_bGic		= StateMemo.indexOf("[직]") > -1;
		
			// m_bPriState latches: once an order with state 3 sets it, later orders cannot clear
			// it here; RecvOrderS resets it when a new list arrives.
			if( !m_bPriState )
			{
				m_bPriState = ( cState == 3 );
			}
				
			// An X of 0 means no position, so the Katec to longitude/latitude conversion is
			// skipped and the order keeps ObjOrder's default coordinates.
			if( nPosX != 0 ) 
			{
				QUtilMgr.geodouble geo = QUtilMgr.Katec2LonLat(nPosX, nPosY);
				DataOrder.m_Long	= geo.x;
				DataOrder.m_Lat	    = geo.y;
			}
				
			// In priority state the timer is created on first need and bSoundRun keeps the
			// repeating task from being scheduled twice. Outside it, any running sound is
			// cancelled and bSoundRun is cleared so a later priority order can start it again.
			if( m_bPriState )
			{
				// 직권배차 상태면 알림음 반복
				if( m_PriTimer == null )	{ m_PriTimer = new Timer(); }					
					if( !bSoundRun )
					{
						bSoundRun = true;
						m_PriTimer.schedule( new TimerPlayPri(), TM_PRISOUND, TM_PRISOUND );
					}
			}
			else
			{
				if(m_PriTimer != null)
				{
					m_PriTimer.cancel();
					m_PriTimer = null;
					bSoundRun = false;
				}
			}
					
			// The notification fires once, until RecvOrderDel with state 4 clears
			// m_bPriSoundState. The order list is then emptied so only this priority order is
			// shown, and the method returns false.
			if(m_bPriState)
			{		
				if(!m_bPriSoundState){
					String strMsg = "오더처리하세요!";
					ViewNotification(strMsg, "직권배차", strMsg);
					m_bPriSoundState = true;
				}
		
					try{
								// 기존 오더를 모두 지우고 직권 오더만 표시
								Iterator<ObjOrder> i = m_Data.ListOrder.iterator();
								while (i.hasNext()){
								    ObjOrder Order = i.next();
								    i.remove();
								}
							 
								m_Data.ListOrder.add(DataOrder);
								SendRecvEvent(_CMD);
					}catch(Exception e){
						
					}
					return false;				
			}
			else
			{				
		
				if(_CMD  ==1005){
					if(!DataOrder.m_bGic)
						DataOrder.m_SType		= StateMemo;
				}
			
				// Without m_bNotGroup, the "ⓦ" mark is added unless the order's company equals
				// m_nCallGroup, or share type 3 or 4 has the managing company m_OCoID equal to it.
				// For example, call group 100, company 200, share 4 and managing company 100 gives
				// no mark. With m_bNotGroup, nInCoID is compared with m_rInCoID instead.
				if(!m_bNotGroup){
					if(cShare == 1 && m_nCallGroup != nCoID)
					{// 쉐어링인경우
						DataOrder.m_SMemo = "ⓦ" + SMemo;
						DataOrder.m_SortID = 1;
					}
					else if(m_nCallGroup == nCoID || (cShare == 4 && m_nCallGroup == DataOrder.m_OCoID) || (cShare == 3 && m_nCallGroup == DataOrder.m_OCoID) )
					{// 콜그룹과 오더 관리업체가 같은 경우
						DataOrder.m_SMemo = SMemo;
						DataOrder.m_SortID = 1;
					}
					else
					{							
						DataOrder.m_SMemo = "ⓦ" + SMemo;
						DataOrder.m_SortID = 1;
					}
			
				}else{
					if(nInCoID != m_rInCoID){//다르다면 쉐어링 오더
						DataOrder.m_SMemo = "ⓦ" + SMemo;
						DataOrder.m_SortID = 1;
					}else{
						DataOrder.m_SMemo = SMemo;
						DataOrder.m_SortID = 1;
					}

				}

				DataOrder.m_SortID = 0;
			
				// The order replaces the entry with the same ID in place, or is inserted at the
				// front when new. Event 2001 carries arg1 1 for a new order and 0 for an update,
				// with the order as obj.
				if(!m_bPriState )
				{
					boolean bNewOrder = true;
					int count = m_Data.ListOrder.size();
					for(int index = 0; index < count; ++index)
					{
						ObjOrder Order = m_Data.ListOrder.elementAt(index);
						if(Order.m_OrderID == nOrderID)
						{
							m_Data.ListOrder.setElementAt(DataOrder, index);
							bNewOrder = false;
							break;
						}
					}
					
					if(bNewOrder)
						m_Data.ListOrder.insertElementAt(DataOrder, 0);
				
					SendRecvEvent(2001, (bNewOrder ? 1 : 0), DataOrder);
				}
			}
			return true;
	}
		
	/**
	 * The body is an int order ID, a short late time and a short text length; the text is
	 * "start/dest". When splitting on "/" gives exactly two parts they are stored separately,
	 * otherwise the whole text is the start and the destination is null. For example "A/B" gives A
	 * and B, while "A" gives A and null.
	 */
	public void RecvOrderLate(int _CMD){
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null){
			int[] offset = {0};
			int nOrderID	= QUtilMgr.intFromByte(buf, offset[0], offset);
			short	nLateTime	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			short	nBodyLen		= QUtilMgr.shortFromByte(buf, offset[0], offset);
			byte[] bufBody		= m_NetMgr.readData(nBodyLen);
			if(bufBody != null) {
				String sdong = QUtilMgr.stringFromByte(bufBody);
				String ddong = null;
				String[] ArCompany   = sdong.split("/");
				if(ArCompany.length == 2) {
					sdong = ArCompany[0];
					ddong = ArCompany[1];
				}
				
				m_LateOrderID = nOrderID;
				m_LateTime = nLateTime;
				m_LateSdong = sdong; 
				m_LateDdong	= ddong;
				
				// The screen switch is skipped when ORDER_LATE is already showing; the stored
				// fields are still updated.
				if(m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LATE)
			        onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LATE);
			}
		}
		
	}
		
	/**
	 * The body is an order ID and a length, followed by a message that is stored in m_strOrderFail
	 * and shown as an order-failure alert.
	 */
	public void RecvPosSave(int CMD){
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null){
			int[] offset = {0};
			int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		
			int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
				
			byte[] bufData = m_NetMgr.readData(nDataLen);
			if(bufData != null){
		
				m_strOrderFail = QUtilMgr.stringFromByte(bufData);
				ViewAlert("오더 실패", m_strOrderFail, QPTCMgr.ALERT_OPTION.RIDER_INFO);
			}
		}	
	}
	
	/**
	 * The key is a fixed 32-byte field with no length prefix.
	 */
	public void RecvApiKey(int CMD) {
		byte[] buf = m_NetMgr.readData(32);
		if(buf != null){
			m_CardApiKey = QUtilMgr.stringFromByte(buf);
		}
	}
	
	public void RecvPossibleMoney(int CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null){
			int[] offset = {0};
			m_nTotalMoney = QUtilMgr.intFromByte(buf, offset[0], offset);
			m_nPossibleMoney = QUtilMgr.intFromByte(buf, offset[0], offset);
		}
	}
		
	/**
	 * Reads and discards 8 bytes, then logs the command code.
	 */
	public void RecvError(int _CMD){
		m_NetMgr.readData(8);
		Log.e("ERROR", "CMD : " + _CMD);
	}	
		
	/**
	 * Alive replies have no body; the event lets the activity see that the server answered.
	 */
	public void RecvAlive(int _CMD){
		Log("RecvAlive", "--------------- Alive ---------------");
		SendRecvEvent(_CMD);
	}	

	/**
	 * The 4-byte header holds the attend flag byte, a sound byte and a short text length at offset
	 * 2. When not at work, the reply is parsed and shown, and m_bAttend takes the server's flag.
	 * For example, a length of 5 reads a 5-byte message.
	 */
	public void RecvAttend(int _CMD){
		if(!m_bAttend){ 
			byte[] buf = m_NetMgr.readData( 4);
			if(buf != null){
				int[] offset = {0};
				m_bAttend					= ( buf[offset[0]++] > 0 );
				boolean bSound				= ( buf[offset[0]++] > 0 );
		
				short nDataLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		
				byte[] bufData = m_NetMgr.readData(nDataLen);
				if(bufData != null){
					m_strRattend = QUtilMgr.stringFromByte(bufData);
					ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.RIDER_INFO);
					Log("RecvAttend", "--------------- Attend ---------------");
				}
			}
		} else {
			// already at work: the reply is read and passed over, so the next command starts at its header
			byte[] buf = m_NetMgr.readData(4);
			if(buf != null)
				m_NetMgr.readData(QUtilMgr.shortFromByte(buf, 2));
		}
	}	
		
	/**
	 * Same layout as RecvAttend, but always parsed. When the flag shows not at work, the alert
	 * offers rider info; when it still shows at work, an exit alert is shown.
	 */
	public void RecvWorkOff(int _CMD){
		byte[] buf = m_NetMgr.readData(4);
		if(buf != null){
		
			int[] offset = {0};
			m_bAttend	= (buf[offset[0]++] > 0);
			boolean bSound		= (buf[offset[0]++] > 0);
		
			short nDataLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		
			byte[] bufData = m_NetMgr.readData(nDataLen);
			if(bufData != null){
				m_strRattend = QUtilMgr.stringFromByte(bufData);
				if(!m_bAttend)
					ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.RIDER_INFO);
				else
					ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.EXIT);
				Log("RecvAttend", "--------------- Attend Out ---------------");
			}
		}
	}	
			
	/**
	 * The body is an order ID and a company code; neither is used. The confirmation toast is shown
	 * and signmove is set to 2.
	 */
	public void RecvOrderSuccess(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset = {0};
			//int 오더 번호
			int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
			//int 제휴업체코드
			int nCoID = QUtilMgr.intFromByte(buf, offset[0], offset);
								
			String Msg = m_Activity.getString(R.string.msg_order_success);
			ViewToast(Msg);
			signmove =2;
		}
	}
		
	/**
	 * The 24-byte header is two shorts (4 bytes), X and Y ints (8) and six string lengths as
	 * shorts (12). The six strings are read in order, and any failed read returns before
	 * DataCDeatil is touched, so a partial reply never changes the shown customer.
	 */
	public void RecvCustomerDetail(int _CMD) {
		byte[] buf = m_NetMgr.readData(24);
		if(buf != null) {
			int[] offset = {0};
			short nCount = QUtilMgr.shortFromByte(buf, offset[0], offset);
			short nDataCnt	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			int nPosX 	= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nPosY 	= QUtilMgr.intFromByte(buf, offset[0], offset);
								
			short[] nDataLen = new short[6];
			for(int i = 0; i < 6; ++i)
				nDataLen[i]	= QUtilMgr.shortFromByte(buf, offset[0], offset);
					
			String[] strData = new String[6];
			for(int i = 0; i < 6; ++i)
			{
				byte[] bufData = m_NetMgr.readData(nDataLen[i]);
				if(bufData == null) { return; }
				strData[i] = QUtilMgr.stringFromByte(bufData);
			}
									
			int DataIndex = 0;
			m_Data.DataCDeatil.m_Customer	= strData[DataIndex++];
			m_Data.DataCDeatil.m_Quarter	= strData[DataIndex++];
			m_Data.DataCDeatil.m_Charge		= strData[DataIndex++];
			m_Data.DataCDeatil.m_Tel1		= strData[DataIndex++];
		    m_Data.DataCDeatil.m_Tel2		= strData[DataIndex++];
		    m_Data.DataCDeatil.m_Position   = strData[DataIndex++];
		    
		    m_Data.DataCDeatil.m_nX  = nPosX;
		    m_Data.DataCDeatil.m_nY  = nPosY;
		    onEventReceiver(QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL);
		    
		    
		}
	}
	/**
	 * The 60-byte header is two bytes, a short, six ints (24) and sixteen string lengths as shorts
	 * (32). All sixteen strings are read so the stream stays aligned, but only the first fifteen
	 * are stored. Any failed read returns before DataODeatil changes.
	 */
	public void RecvOrderDetail(int _CMD) {
		byte[] buf = m_NetMgr.readData(60);
		if(buf != null) {
			int[] offset = new int[1]; offset[0] = 0;
									
			char cState = (char)buf[offset[0]++];
			char bCaba  = (char)buf[offset[0]++];

			short	nCount		= QUtilMgr.shortFromByte(buf, offset[0], offset);
			int nOrderID    = QUtilMgr.intFromByte(buf, offset[0], offset);			
			int nCostTac 	= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nCCash 		= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nMoney 	= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nPayType = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nPayResult 		= QUtilMgr.intFromByte(buf, offset[0], offset);
			short[] nDataLen = new short[16];
			for(int i = 0; i < 16; ++i)
				nDataLen[i]	= QUtilMgr.shortFromByte(buf, offset[0], offset);
					
			String[] strData = new String[16];
			for(int i = 0; i < 16; ++i)
			{
				byte[] bufData = m_NetMgr.readData(nDataLen[i]);
				if(bufData == null) { return; }
				strData[i] = QUtilMgr.stringFromByte(bufData);
			}
					
		
		
			int DataIndex = 0;
		
			m_Data.DataODeatil.m_OrderID		= nOrderID;
			m_Data.DataODeatil.m_State			= cState;
			m_Data.DataODeatil.m_CostTac		= nCostTac;
			m_Data.DataODeatil.m_CCash			= nCCash;
			m_Data.DataODeatil.m_bCaba			= (bCaba > 0) ? true : false;
			m_Data.DataODeatil.m_Money			= nMoney;
			m_Data.DataODeatil.m_PayType		= nPayType;
			m_Data.DataODeatil.m_PayResult		= nPayResult;
		    
						
			m_Data.DataODeatil.m_CuName		= strData[DataIndex++];
			m_Data.DataODeatil.m_ChName		= strData[DataIndex++];
			m_Data.DataODeatil.m_SMemo		= strData[DataIndex++];
			m_Data.DataODeatil.m_SCuName	= strData[DataIndex++];
			m_Data.DataODeatil.m_SChName 	= strData[DataIndex++];
			m_Data.DataODeatil.m_DMemo		= strData[DataIndex++];
			m_Data.DataODeatil.m_DCuName	= strData[DataIndex++];
			m_Data.DataODeatil.m_DChName 	= strData[DataIndex++];
			m_Data.DataODeatil.m_Remark		= strData[DataIndex++];
			m_Data.DataODeatil.m_MType		= strData[DataIndex++];
			m_Data.DataODeatil.m_CarType	= strData[DataIndex++];
			m_Data.DataODeatil.m_CForm	= strData[DataIndex++];
			m_Data.DataODeatil.m_Company 	= strData[DataIndex++];
			m_Data.DataODeatil.m_CDong 		= strData[DataIndex++];
		    
		    m_Data.DataODeatil.m_CoNo 		= strData[DataIndex++];
		    
		    // 비고에 "#*#" 뒤로 경유지가 붙어 있으면 경유 표시
		    String remark = m_Data.DataODeatil.m_Remark;
		    // The remark is split on the literal "#*#" (escaped for the regex), and m_byway is set
		    // only when the split gives exactly two parts and the second is not empty. Java's
		    // split drops trailing empty parts, so "note#*#stop" sets it, while "note#*#" gives
		    // one part and leaves it unchanged.
		    String[] ArCompany   = remark.split("#\\*#");
		    if(ArCompany.length == 2) {
		    	String s1 = ArCompany[0];
		    	String s2 = ArCompany[1];
		    	if(s2.length() > 0) m_Data.DataODeatil.m_byway = true;		    		
		    } 
		    
		    // The marker is then removed from the shown remark, turning "note#*#stop" into
		    // "notestop".
		    m_Data.DataODeatil.m_Remark = m_Data.DataODeatil.m_Remark.replace("#*#", "");
		    
		    onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_FR_DETAIL);
			 
		}
	}
	
	/**
	 * Same flow as RecvOrderDetail with a 68-byte header. That is 2 bytes, a short, seven ints
	 * (28, which adds the rider fee) and two invoice shorts (4), then sixteen length shorts (32).
	 * All of these, as in RecvOrderDetail, fill DataODeatil before the detail screen is opened.
	 */
	public void RecvFreightOrderDetail(int _CMD) {
		byte[] buf = m_NetMgr.readData(68);
		if(buf != null) {
			int[] offset = new int[1]; offset[0] = 0;
									
			char cState = (char)buf[offset[0]++];
			char bCaba  = (char)buf[offset[0]++];

			short	nCount 	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			int nOrderID    = QUtilMgr.intFromByte(buf, offset[0], offset);			
			int nCostTac 	= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nCCash 		= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nSusuRider 		= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nMoney 	= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nPayType = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nPayResult 		= QUtilMgr.intFromByte(buf, offset[0], offset);
			
			short nInvoice	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			short Invoice_check	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			short[] nDataLen = new short[16];
			for(int i = 0; i < 16; ++i)
				nDataLen[i]	= QUtilMgr.shortFromByte(buf, offset[0], offset);
					
			String[] strData = new String[16];
			for(int i = 0; i < 16; ++i)
			{
				byte[] bufData = m_NetMgr.readData(nDataLen[i]);
				if(bufData == null) { return; }
				strData[i] = QUtilMgr.stringFromByte(bufData);
			}
					
		
		
			int DataIndex = 0;
		
			m_Data.DataODeatil.m_OrderID		= nOrderID;
			m_Data.DataODeatil.m_State			= cState;
			m_Data.DataODeatil.m_CostTac		= nCostTac;
			m_Data.DataODeatil.m_CCash			= nCCash;
			m_Data.DataODeatil.m_bCaba			= (bCaba > 0) ? true : false;
			m_Data.DataODeatil.m_Money			= nMoney;
			m_Data.DataODeatil.m_PayType		= nPayType;
			m_Data.DataODeatil.m_PayResult		= nPayResult;
			m_Data.DataODeatil.m_invoice		= nInvoice;
			m_Data.DataODeatil.m_invoice_check	= Invoice_check;
		          		
			m_Data.DataODeatil.m_CuName		= strData[DataIndex++];
			m_Data.DataODeatil.m_ChName		= strData[DataIndex++];
			m_Data.DataODeatil.m_SMemo		= strData[DataIndex++];
			m_Data.DataODeatil.m_SCuName	= strData[DataIndex++];
			m_Data.DataODeatil.m_SChName 	= strData[DataIndex++];
			m_Data.DataODeatil.m_DMemo		= strData[DataIndex++];
			m_Data.DataODeatil.m_DCuName	= strData[DataIndex++];
			m_Data.DataODeatil.m_DChName 	= strData[DataIndex++];
			m_Data.DataODeatil.m_Remark		= strData[DataIndex++];
			m_Data.DataODeatil.m_MType		= strData[DataIndex++];
			m_Data.DataODeatil.m_CarType	= strData[DataIndex++];
			m_Data.DataODeatil.m_CForm	= strData[DataIndex++];
			m_Data.DataODeatil.m_Company 	= strData[DataIndex++];
			m_Data.DataODeatil.m_CDong 		= strData[DataIndex++];
		    
		    m_Data.DataODeatil.m_CoNo 		= strData[DataIndex++];
		    m_Data.DataODeatil.m_SusuRider		= nSusuRider;
		    // 비고에 "#*#" 뒤로 경유지가 붙어 있으면 경유 표시
		    String remark = m_Data.DataODeatil.m_Remark;
		    // Same waypoint check as in RecvOrderDetail: exactly two parts with a non-empty second
		    // part sets m_byway.
		    String[] ArCompany   = remark.split("#\\*#");
		    if(ArCompany.length == 2) {
		    	String s1 = ArCompany[0];
		    	String s2 = ArCompany[1];
		    	if(s2.length() > 0) m_Data.DataODeatil.m_byway = true;		    		
		    } 
		    
		    m_Data.DataODeatil.m_Remark = m_Data.DataODeatil.m_Remark.replace("#*#", "");
		    
		    onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_FR_DETAIL);
			 
		}
	} 
		
	/**
	 * The body is an order ID and a result state. The order is removed from ListDone under the
	 * list's lock, a toast names the result for states 0, 1 and 2 or shows a general text
	 * otherwise, and an event is posted only when the order was found and removed.
	 */
	public void RecvReOrder(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset = {0};
			//int 오더 번호
			int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
								
			int nState = QUtilMgr.intFromByte(buf, offset[0], offset);
												
			// bDelOrder stays false when the done list has no such order, so the receive handler
			// gets no event for an order it does not show.
			boolean bDelOrder = false;
			synchronized(m_Data.ListDone) {
				int nCount = m_Data.ListDone.size();
				for(int index = 0; index < nCount; ++index ) {
					ObjOrder Order = m_Data.ListDone.elementAt(index);
					if(Order.m_OrderID == OrderID) {
						bDelOrder = true;
						m_Data.ListDone.removeElementAt(index);
					    break;
					}
				}
								
			}																			 
			
			String strMsg = null;
			if( nState == 0 ) { strMsg = "재접수 처리"; }
			else if( nState == 1 ) { strMsg = "재접수 처리 요금부과"; }
			else if( nState == 2 ) { strMsg = "30초 경과 취소거부"; }
			else strMsg = "기타";
						
			ViewToast(strMsg);
									
			if(bDelOrder) { SendRecvEvent(_CMD, OrderID); }
		}
	} 		
		
		
	/**
	 * The 12-byte header is an order ID, a result value and a message length. Which lists are
	 * searched depends on the current screen. On the detail screens, open detail activities are
	 * closed. The notice is shown after a 2-second sleep on the calling thread.
	 */
	public void RecvOrderCancel(int _CMD) {
		byte[] buf = m_NetMgr.readData(12);
		if(buf != null) {
			int[] offset = {0};
									
			//int 오더 번호
			int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nRetData = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
								
			byte[] bufData = m_NetMgr.readData(nDataLen);
			if(bufData != null) {
				String strMsg = QUtilMgr.stringFromByte(bufData);
				boolean bDelOrder = true;
				boolean count =true;
				// 리스트 삭제
				if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_LIST)
				{
					// On the order list, priority orders (state 3) are kept and only their sound
					// is stopped; other orders with the cancelled ID are removed. The list is then
					// requested again with 5000.
					synchronized(m_Data.ListOrder) {
						Iterator<ObjOrder> i = m_Data.ListOrder.iterator();
						while (i.hasNext()){
							ObjOrder order = i.next();
							// 직권 오더는 지우지 않고 알림음만 멈춤
							if(order.m_State== 3){
								if(m_PriTimer != null ){
									m_PriTimer.cancel();
									m_PriTimer = null;
									bSoundRun = false;
								}
							}else{
								if (order.m_OrderID == OrderID) {
									i.remove();
									bDelOrder = true;
									count=false;
								}
							}
						}
							sendCmd(5000);
					}
				} else if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.PICKUP_LIST) {
					
					// On the pickup screen the cancelled order is removed both from the order list
					// and from the pickup list, and an open order detail is closed.
					synchronized(m_Data.ListPickUp) {
						Iterator<ObjOrder> i = m_Data.ListOrder.iterator();
						while (i.hasNext()){
							ObjOrder order = i.next();
							if(order.m_State== 3){
								if(m_PriTimer != null ){
									m_PriTimer.cancel();
									m_PriTimer = null;
									bSoundRun = false;
								}
							}else{
								if (order.m_OrderID == OrderID) {
									i.remove();
									bDelOrder = true;
								}
							}
						}
						for(int index = 0; index < m_Data.ListPickUp.size(); ++index) {
						
							ObjOrder Order = m_Data.ListPickUp.elementAt(index);
							if( Order.m_OrderID == OrderID ) {
								m_Data.ListPickUp.removeElementAt(index);
								bDelOrder = true;
								break;
							}
						}
					}
					if(m_orderdetail != null)
						m_orderdetail.finish();
					
				} else if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.DONE_LIST) {
					
					// On the done screen the same order-list pass runs, then the order is removed
					// from ListDone under its lock.
					Iterator<ObjOrder> i = m_Data.ListOrder.iterator();
					while (i.hasNext()){
						ObjOrder order = i.next();
						if(order.m_State== 3){
							if(m_PriTimer != null ){
								m_PriTimer.cancel();
								m_PriTimer = null;
								bSoundRun = false;
							}
						}else{
							if (order.m_OrderID == OrderID) {
								i.remove();
								bDelOrder = true;
							}
						}
					}
				
					synchronized(m_Data.ListDone) {
						for(int index = 0; index < m_Data.ListDone.size(); ++index) {
							ObjOrder Order = m_Data.ListDone.elementAt(index);
							if( Order.m_OrderID == OrderID ) {
								m_Data.ListDone.removeElementAt(index);
								bDelOrder = true;
								break;
							}
						}
					}
					
				}else if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.MAIN_MENU ){
					Iterator<ObjOrder> i = m_Data.ListOrder.iterator();
					while (i.hasNext()){
						ObjOrder order = i.next();
						if(order.m_State== 3){
							if(m_PriTimer != null ){
								m_PriTimer.cancel();
								m_PriTimer = null;
								bSoundRun = false;
							}
						}else{
							if (order.m_OrderID == OrderID) {
								i.remove();
								bDelOrder = true;
							}
						}
					}
				}
				
				// On a detail screen for the cancelled order, both detail activities are closed
				// and the event is posted. For any other order they are closed without an event.
				if(bDelOrder) {
					if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_DETAIL || m_CurScreenMode == QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL) {
						if(m_orderdetail != null && OrderID ==m_orderdetail.m_AppMgr.m_Data.DataODeatil.m_OrderID)
						{
							if(m_orderdetail != null)
							m_orderdetail.finish();
							if(m_customerdteail != null)
							m_customerdteail.finish();
							SendRecvEvent(_CMD, OrderID); 
						}else{
							if(m_orderdetail != null)
								m_orderdetail.finish();
								if(m_customerdteail != null)
								m_customerdteail.finish();
						}
					}
				}
				 // The sleep blocks the calling thread for 2 seconds before the cancel notice is
				 // sent to the view handler.
				 try {
    				  Thread.sleep(2000);
    				} catch (InterruptedException e) {
    				
    					e.printStackTrace();
    				}
				ViewNotice("오더 취소", strMsg, OrderID);
			}
		}
	} 
		
	/**
	 * The body is an order ID and a state. The order is removed from ListOrder under its lock, and
	 * an event is posted only when it was found.
	 */
	public void RecvOrderDel(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset = {0};
			//int 오더 번호
			int OrderID 	= QUtilMgr.intFromByte(buf, offset[0], offset);
			int	DataState	= QUtilMgr.intFromByte(buf, offset[0], offset);
			testorderid = OrderID;
			// 주문 삭제
			boolean bDelOrder = false;
				
			synchronized(m_Data.ListOrder) {
				int nCount = m_Data.ListOrder.size();
				for(int index = 0; index < nCount; ++index) {
					ObjOrder Order = m_Data.ListOrder.elementAt(index);
					if(Order.m_OrderID == OrderID){
						// State 4 also stops the priority sound and clears m_bPriSoundState, so
						// the next priority order shows its notification again.
						if(DataState == 4) {
							if(m_PriTimer != null) {
								m_PriTimer.cancel();
								m_PriTimer = null;
								bSoundRun = false;
								m_bPriSoundState = false;
							}
						}								
						bDelOrder = true;
						m_Data.ListOrder.removeElementAt(index);
						break;
					}
				}
			}

			if(bDelOrder) {
				SendRecvEvent(_CMD, OrderID); 
			}
		}
	} 		
		
	/**
	 * The body is an order ID and a message length; the message is kept in m_strOrderFail and
	 * shown as an alert that offers rider info.
	 */
	public void RecvOrderFail(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset = {0};
			//int 오더 번호
			int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
								
			byte[] bufData = m_NetMgr.readData(nDataLen);
			if(bufData != null) {
		
				m_strOrderFail = QUtilMgr.stringFromByte(bufData);
				ViewAlert("오더 실패", m_strOrderFail, QPTCMgr.ALERT_OPTION.RIDER_INFO);
			}
		}	
	}
		
	/**
	 * The 20-byte header holds a type byte, a money-type byte, six memo lengths, then the order
	 * ID, company code and another int.
	 */
	public void RecvOrderOK(int _CMD) {
			
		byte[] buf = m_NetMgr.readData(20);
		if(buf != null)	{
			int[] offset  = new int[1]; offset[0] = 0;
			char cType 		= (char)buf[offset[0]++];
			char cMoneyType = (char)buf[offset[0]++];
		
			char cStateLen	= (char)buf[offset[0]++];
			char cSLen		= (char)buf[offset[0]++];
			char cDLen 		= (char)buf[offset[0]++];
			char cMLen 		= (char)buf[offset[0]++];
			char cCLen 		= (char)buf[offset[0]++];
			char cBLen 		= (char)buf[offset[0]++];
		
			//int 오더 번호
			int nOrderID 	= QUtilMgr.intFromByte(buf, offset[0], offset);	
			//int 제휴업체 코드
			int nCoID 		= QUtilMgr.intFromByte(buf, offset[0], offset);
			int nCode		= QUtilMgr.intFromByte(buf, offset[0], offset);
				

			// The memos are not used, so their total length is read in one call to skip them. For
			// example 3+10+12+0+5+2 discards 32 bytes.
			int nDataLen = cStateLen + cSLen + cDLen + cMLen + cCLen + cBLen;
			m_NetMgr.readData(nDataLen);
		
			// Asks for the order's detail with command 5001, whose reply RecvFreightOrderDetail
			// parses.
			sendCmd(5001, nOrderID, 0);
		}
	}
	
	/**
	 * The list is cleared before reading, so a failed read leaves it empty and posts no event. The
	 * 44 bytes are eleven ints appended in order.
	 */
	public void RecvReport(int _CMD) {
		
		m_Data.ListRiderReport.removeAllElements();
		byte[] buf = m_NetMgr.readData(44);
		if(buf != null) {
			int[] offset  = {0};
									
			for(int i=0; i<11; ++i) {
				int nData = QUtilMgr.intFromByte(buf, offset[0], offset);
				m_Data.ListRiderReport.add(nData);
			}
					
			SendRecvEvent(_CMD);
		}
	}
		
	/**
	 * On the main menu the rider text is shown as an alert; on other screens the receive handler
	 * is told to read m_strRInfo.
	 */
	public void RecvRiderInfo(int _CMD) {
		byte[] buf = m_NetMgr.readData(4);
		if(buf != null) {
			int[] offset  = {0};
			int		nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);
			byte[]	bufData		= m_NetMgr.readData(nDataLen);
					
			if(bufData != null) {
				m_strRInfo = QUtilMgr.stringFromByte(bufData);
				if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.MAIN_MENU )
				{
					ViewAlert("기사정보", m_strRInfo, QPTCMgr.ALERT_OPTION.RIDER_INFO);
				}
				else
				{
					SendRecvEvent(_CMD);
				}
			}
		}
	}
	/**
	 * Same header layout as RecvCertifiledInfo: title length byte, body length short and an unused
	 * int. The title and body are shown as an exit alert, then after 5 seconds on this thread the
	 * activity's ProcessKill is called.
	 */
	public void RecvLoginFail(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null){
			int[] offset = {0};
			char	c1			= (char)buf[offset[0]++];
			char	cTitleLen	= (char)buf[offset[0]++];
			short	nBodyLen	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			long	l			= QUtilMgr.intFromByte(buf, offset[0], offset);
			byte[] bufTitle		= m_NetMgr.readData(cTitleLen);
			if(bufTitle != null){
				byte[] bufBody = m_NetMgr.readData(nBodyLen); 
				if(bufBody != null){
					String Title  = QUtilMgr.stringFromByte(bufTitle);
					String Body   = QUtilMgr.stringFromByte(bufBody);
					ViewAlert(Title, Body, QPTCMgr.ALERT_OPTION.EXIT);
				
					try {
						Thread.sleep(5000);
						m_Activity.ProcessKill();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
				}
			}
    	}
	}
		
	/**
	 * The body is a notice ID and text length. The title is fixed, and the three values are kept
	 * in DataNotice before the notice is shown.
	 */
	public void RecvNoticeMsg(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset = {0};
			int nDataID = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
									
			byte[] bufBody = m_NetMgr.readData(nDataLen); 
			if(bufBody != null) {
				 String Title = "메세지";
				 String Body = QUtilMgr.stringFromByte(bufBody);
				 m_Data.DataNotice.m_ID = nDataID;
				 m_Data.DataNotice.m_Title = Title;
				 m_Data.DataNotice.m_Body = Body;
				 ViewNotice(Title, Body, nDataID);				
			}
		}
	} 
		
	/**
	 * The list is cleared first, then the header's count gives how many RecvNotice calls follow;
	 * each adds one notice, so a list of 3 gives three calls and then one event.
	 */
	public void RecvNoticeS(int _CMD) {
			m_Data.ListNotice.removeAllElements();
						
			byte[] buf = m_NetMgr.readData(8);
			if(buf != null) {
				int[] offset = {0};
						
				short nCode		= QUtilMgr.shortFromByte(buf, offset[0], offset);
				short nDataCnt	= QUtilMgr.shortFromByte(buf, offset[0], offset);
				int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
				for(int i = 0; i < nDataCnt; ++i ) {
					RecvNotice();
				}
						
				SendRecvEvent(_CMD);
			}
	} 
		
	/**
	 * The body is a notice ID and a title length, then the title; a failed title read adds
	 * nothing.
	 */
	public void RecvNotice() {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset 	 = {0};
			int NoticeID 	 = QUtilMgr.intFromByte(buf, offset[0], offset);
			int NoticeLen	 = QUtilMgr.intFromByte(buf, offset[0], offset);
								
			byte[] bufData = m_NetMgr.readData(NoticeLen);
			if(bufData != null) {
				String Title = QUtilMgr.stringFromByte(bufData);
				ObjNotice Notice = new ObjNotice();
				Notice.m_ID = NoticeID;
				Notice.m_Title = Title;
				m_Data.ListNotice.add(Notice);
			}
		}
	}
		
	/**
	 * Same header layout as RecvLoginFail, but the int at offset 4 is the notice ID. The notice is
	 * stored in DataNotice for the activity to show.
	 */
	public void RecvNoticeDetail(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset = {0};
			char c			= (char)buf[offset[0]++];
			char cTitleLen	= (char)buf[offset[0]++];
			short nBodyLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
			int nDataID    = QUtilMgr.intFromByte(buf, offset[0], offset);
					
			byte[] bufTitle = m_NetMgr.readData(cTitleLen);
			if(bufTitle != null) {
				byte[] bufBody = m_NetMgr.readData(nBodyLen); 
				if(bufBody != null) {
					String Title = QUtilMgr.stringFromByte(bufTitle);
					String Body  = QUtilMgr.stringFromByte(bufBody);
							
					m_Data.DataNotice.m_ID 		= nDataID;
					m_Data.DataNotice.m_Title 	= Title;
					m_Data.DataNotice.m_Body 	= Body;
							
					SendRecvEvent(_CMD);
				}
			}
		}
	}
		
	/**
	 * Starting a new list clears priority state and the count. The target list is chosen by
	 * command: 1001 and 5000 clear ListOrder, 1002 and 5002 ListPickUp, 1003 and 5003 ListDone. An
	 * unknown code returns before reading anything.
	 */
	public void RecvOrderS(int _CMD)
	{
		m_bPriState = false;
		m_NewOrderCount = 0;
		switch(_CMD)
		{
			case 1001:   m_Data.ListOrder.removeAllElements();	  break;
			case 1002:    
			case 5002:   m_Data.ListPickUp.removeAllElements();	break;
			case 1003:     
			case 5003:   m_Data.ListDone.removeAllElements();	  break;
			case 5000:		m_Data.ListOrder.removeAllElements();	break;
			default: return;
		}
			
		byte[] buf = m_NetMgr.readData(8);
	
		if(buf != null)
		{
						
			int[] offset 	 = {0};
			short nDataCode		= QUtilMgr.shortFromByte(buf, offset[0], offset);
			short nDataCnt	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			m_NewOrderCount = nDataCnt;
			int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
			
			// 오더가 늘었을때 사운드 출력
			if(QOrderList.m_CurrentOrderCnt != 0 && QOrderList.m_CurrentOrderCnt < m_NewOrderCount){
				// The sound plays only when the list already had orders and the new count is
				// larger; for example 3 becoming 5 plays it, while 0 becoming 5 does not.
				m_Activity.onSoundPlayOrder(m_nOrderSound);
			}
			

			 // Pickup and done lists use the fixed-layout RecvOrder; the other codes use
			 // RecvFreightOrder's text format. Each item is read in turn from the stream.
			 for(int i = 0; i < nDataCnt; ++i)
			 {
				if(_CMD == 5002 || _CMD == 5003)
				      RecvOrder(true, _CMD);
				else 
					 RecvFreightOrder(true, _CMD);
			 }
				
			// The list event is posted only when one of the three list screens is showing, though
			// the lists themselves are updated in any case.
			if(m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_LIST ||
			   m_CurScreenMode == QPTCMgr.SCREEN_MODE.PICKUP_LIST ||
			   m_CurScreenMode == QPTCMgr.SCREEN_MODE.DONE_LIST  )
			{
				SendRecvEvent(_CMD);	
			}					
		}
	}

	/**
	 * The body is an int length followed by text whose fields are split by character 4. Indexes 0
	 * to 13 are read, so the text needs at least 14 fields, and fields 0, 12 and 13 must parse as
	 * ints and 2 and 3 as doubles, or the parse throws.
	 */
	public void RecvFreightOrder(boolean _bMulti, int _CMD)
	{
				
		byte[] buf = m_NetMgr.readData(4);
	
		if(buf != null)
		{
					
			int[] offset = new int[1]; offset[0] = 0;
	
			int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
			byte[] bufData = m_NetMgr.readData(nDataLen); 
					
			if(bufData != null)
			{
				// 0x04 로 구분된 오더 필드들
				String tmp_freight = QUtilMgr.stringFromByte(bufData);
				// Character 4 separates the fields; for example field 1 is the start memo, field 5
				// the destination and field 13 the state.
				String dividAscii = Character.toString((char)4);
				String[] arData  = tmp_freight.split(dividAscii);
				int nOrderID 	= 0;
				ObjOrder DataOrder	= new ObjOrder();
				if(arData.length > 0 )
				{ 
					nOrderID 	= Integer.parseInt(arData[0]);

					DataOrder.m_OrderID = nOrderID;
					DataOrder.m_State	= Integer.parseInt(arData[13]);
					DataOrder.m_StateMemo	= arData[9];
					DataOrder.m_SMemo		= arData[1]; // 출발지
					DataOrder.m_DMemo		= arData[5]; // 도착지 
					DataOrder.m_smemotype		= arData[4];
					
					DataOrder.m_dmemotime  = arData[6];
					DataOrder.m_dmemotype  = arData[7];
					
					DataOrder.m_cartype		= arData[8];
					DataOrder.m_cartypemoney		= arData[10];
					DataOrder.m_ordermoneype		= arData[11];
					
					DataOrder.m_Long	= Double.valueOf(arData[2]);
					DataOrder.m_Lat		= Double.valueOf(arData[3]);
					
					// The money field splits on "/": "15000/3000" gives 15000 and 3000, and text
					// without a slash stores "0" for both.
					String moneyAscii = "/";
					String[] arMoney  = arData[11].split(moneyAscii);
					if(arMoney.length > 1)
					{ 
						DataOrder.m_Money1 = arMoney[0];
						DataOrder.m_Money2 = arMoney[1];
					}
					else
					{
						DataOrder.m_Money1 = "0";
						DataOrder.m_Money2 = "0";
					}
					DataOrder.m_OCoID = Integer.parseInt(arData[12]);
	
					// 0이 아니면 직권 오더
					int tmpbgic = Integer.valueOf(arData[13]);
					// Any nonzero state in field 13 marks a priority order.
					DataOrder.m_bGic = (tmpbgic != 0 ) ? true : false;
				
				// A priority order is added once per ID and starts the repeating sound. Every
				// non-priority order is then removed, and the app is moved to the order list when
				// another screen is showing.
				if(DataOrder.m_bGic){
						synchronized(m_Data.ListOrder) {
							Iterator<ObjOrder> ii = m_Data.ListOrder.iterator();
							boolean bOrderID_overlap = false;
							while( ii.hasNext()) {
								ObjOrder order = ii.next();
								if(order != null) {
									if(order.m_OrderID == nOrderID)
										bOrderID_overlap = true;
								}		
							}
							
							if(!bOrderID_overlap)
								m_Data.ListOrder.add(DataOrder);
						}
						
					if(m_PriTimer == null) { m_PriTimer = new Timer(); }	
					
					m_bPriState = true;
					
					if(!bSoundRun) 
					{
						bSoundRun = true;
						m_PriTimer.schedule(new TimerPlayPri(), TM_PRISOUND, TM_PRISOUND ); 
					}
					
					try {
						synchronized(m_Data.ListOrder) {
							Iterator<ObjOrder> itr = m_Data.ListOrder.iterator();
							while(itr.hasNext()) {
								ObjOrder order = itr.next();
								if(order.m_bGic == false) {
									itr.remove();
								}
							}
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					
					if(m_CurScreenMode != QPTCMgr.SCREEN_MODE.ORDER_LIST) {
						onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
						m_Activity.onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);
					}
				}
					
					
					// In list mode the order is appended to the list matching the command, and an
					// unknown command returns before the merge below.
					if(_bMulti)
					{
						switch(_CMD)
						{
							case 1001:
							case 5000:
								m_Data.ListOrder.add(DataOrder);	break;
							case 1002:
							case 5002:	m_Data.ListPickUp.add(DataOrder);	break;
							case 1003:
							case 5003:	m_Data.ListDone.add(DataOrder);	break;
							// auto orders: each one as a single one, below
							case 1005:
							case 5004:	break;
							
							default:return;
						}
					}
				}
				// The order is merged into ListOrder by ID. A 5000 entry was just appended above,
				// so the search finds it and the event carries arg1 0. An auto order not listed
				// yet is inserted at the front with arg1 1.
				boolean bNewOrder = true;
				synchronized(m_Data.ListOrder) {
					int count = m_Data.ListOrder.size();
					for(int index = 0; index < count; ++index)
					{
						ObjOrder Order = m_Data.ListOrder.elementAt(index);
						if(Order.m_OrderID == nOrderID)
						{	m_Data.ListOrder.setElementAt(DataOrder, index);
							bNewOrder = false;
							break;
						}
					}
				}
				if(bNewOrder)
					m_Data.ListOrder.insertElementAt(DataOrder, 0);
			
				SendRecvEvent(_CMD, (bNewOrder ? 1 : 0), DataOrder);
			}
		}
	}

	/**
	 * Reads the same 36-byte header and six memos as RecvAutoTicOrder. Each failed memo read
	 * disconnects and stops, so an order is built only when all six arrived.
	 */
	public void RecvOrder( boolean _bMulti,int _CMD)
	{
				
		byte[] buf = m_NetMgr.readData(36);
	
		if(buf != null)
		{
					
			int[] offset  = new int[1]; offset[0] = 0;
	
			char cState		 = (char)buf[offset[0]++];
			char cStateLen	 = (char)buf[offset[0]++];
			char cSLen	 	 = (char)buf[offset[0]++];
			char cDLen	 	 = (char)buf[offset[0]++];
			char cMLen	 	 = (char)buf[offset[0]++];
			char cCLen	 	 = (char)buf[offset[0]++];
			char cBLen	 	 = (char)buf[offset[0]++];
			char cShare      = (char)buf[offset[0]++];
			
			int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nCoID 	 = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nOCoID	 = QUtilMgr.intFromByte(buf, offset[0], offset);
	
			int nPosX	 = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nPosY    = QUtilMgr.intFromByte(buf, offset[0], offset);
				
			int nInCoID  = QUtilMgr.intFromByte(buf, offset[0], offset);
			int bCost  = QUtilMgr.intFromByte(buf, offset[0], offset);
	
			byte[] bufStateMemo = m_NetMgr.readData(cStateLen);
			if(bufStateMemo == null) {
				m_NetMgr.disConnect();
			}
			else {
				byte[] bufSMemo = m_NetMgr.readData(cSLen);
				if(bufSMemo == null) {
					m_NetMgr.disConnect();
				}
				else {
					byte[] bufDMemo = m_NetMgr.readData(cDLen);
					if(bufDMemo == null) {
						m_NetMgr.disConnect();
					}
					else {
						byte[] bufMMemo = m_NetMgr.readData(cMLen);
						if(bufMMemo == null) {
							m_NetMgr.disConnect();
						}
						else {
							byte[] bufCMemo = m_NetMgr.readData(cCLen);
							if(bufCMemo == null) {
								m_NetMgr.disConnect();
							}
							else {	
								byte[] bufBMemo = m_NetMgr.readData(cBLen);
								if(bufBMemo == null) {
									m_NetMgr.disConnect();				 
								}
							
								else {
									String StateMemo = QUtilMgr.stringFromByte(bufStateMemo);
									String SMemo     = QUtilMgr.stringFromByte(bufSMemo);
									String DMemo     = QUtilMgr.stringFromByte(bufDMemo);
									String MMemo     = QUtilMgr.stringFromByte(bufMMemo);
									String CMemo     = QUtilMgr.stringFromByte(bufCMemo);
									String BMemo     = QUtilMgr.stringFromByte(bufBMemo);
		
		
									ObjOrder DataOrder		= new ObjOrder();		
									DataOrder.m_OrderID = nOrderID;
									DataOrder.m_State	= cState;
									
									DataOrder.m_StateMemo	= StateMemo;
		
									DataOrder.m_SMemo		= SMemo;
									DataOrder.m_DMemo		= DMemo;
									DataOrder.m_MMemo		= MMemo;
									DataOrder.m_CMemo		= CMemo;
									DataOrder.m_BMemo		= BMemo;
									
									DataOrder.m_OCoID		= nOCoID;
									DataOrder.m_X			= nPosX;
									DataOrder.m_Y			= nPosY;
									DataOrder.m_bGic		= StateMemo.indexOf("[직]") > -1;
		
									if( !m_bPriState )
									{
										m_bPriState = ( cState == 3 );
									}
									
									if( nPosX != 0 ) 
									{
										QUtilMgr.geodouble geo = QUtilMgr.Katec2LonLat(nPosX, nPosY);
										DataOrder.m_Long	= geo.x;
										DataOrder.m_Lat	    = geo.y;
									}
									
									if( m_bPriState )
									{
										// 직권배차 상태면 알림음 반복
										if( m_PriTimer == null )	{ m_PriTimer = new Timer(); }					
										if( !bSoundRun )
										{
											bSoundRun = true;
											m_PriTimer.schedule( new TimerPlayPri(), TM_PRISOUND, TM_PRISOUND );
										}
									}
									else
									{
										if(m_PriTimer != null)
										{
											m_PriTimer.cancel();
											m_PriTimer = null;
											bSoundRun = false;
										}
									}
									
									// In priority state, orders with state 2 are removed, this
									// order is appended, and a plain event is posted.
									if(m_bPriState)
									{		
										if(!m_bPriSoundState){
											String strMsg = "오더처리하세요!";
											ViewNotification(strMsg, "직권배차", strMsg);
											m_bPriSoundState = true;
										}
										
										Iterator<ObjOrder> i = m_Data.ListOrder.iterator();
										while (i.hasNext()){
											ObjOrder order = i.next();
											if( order.m_State== 2){
												i.remove();
											}
										}
										
										m_Data.ListOrder.add(DataOrder);			
										SendRecvEvent(_CMD);
									}
									else
									{				
										// For 1001 a non-priority order keeps its state memo as
										// m_SType.
										if(_CMD == 1001 ){
											if(!DataOrder.m_bGic)
												DataOrder.m_SType		= StateMemo;
										}
									
										if(!m_bNotGroup){
											if(cShare == 1 && m_nCallGroup != nCoID)
											{// 쉐어링인경우
												DataOrder.m_SMemo = "ⓦ" + SMemo;
												DataOrder.m_SortID = 1;
											}
											else if(m_nCallGroup == nCoID || (cShare == 4 && m_nCallGroup == DataOrder.m_OCoID) || (cShare == 3 && m_nCallGroup == DataOrder.m_OCoID) )
											{// 콜그룹과 오더 관리업체가 같은 경우
												DataOrder.m_SMemo = SMemo;
												DataOrder.m_SortID = 1;
											}
											else
											{							
												DataOrder.m_SMemo = "ⓦ" + SMemo;
												DataOrder.m_SortID = 1;
											}
									
										}else{
												
											if(nInCoID != m_rInCoID){//다르다면 쉐어링 오더
												DataOrder.m_SMemo = "ⓦ" + SMemo;
												DataOrder.m_SortID = 1;
											}else{
												DataOrder.m_SMemo = SMemo;
												DataOrder.m_SortID = 1;
											}

										}
										
										
										DataOrder.m_SortID = 0;
										// In list mode the order is only appended to the command's
										// list, with no event; RecvOrderS posts one event after
										// the whole list. Single orders are merged into ListOrder
										// by ID.
										if(_bMulti)
										{	switch(_CMD){
											case 1001:		m_Data.ListOrder.add(DataOrder);	break;
											case 1002:
											case 5002: 		m_Data.ListPickUp.add(DataOrder);	break;
											case 1003:
											case 5003:		m_Data.ListDone.add(DataOrder);	break;
										}
					
										}
										else
										{
											if(!m_bPriState )
											{
												boolean bNewOrder = true;
												synchronized(m_Data.ListOrder) {
													int count = m_Data.ListOrder.size();
														for(int index = 0; index < count; ++index)
														{
															ObjOrder Order = m_Data.ListOrder.elementAt(index);
											
															if(Order.m_OrderID == nOrderID)
															{
																m_Data.ListOrder.setElementAt(DataOrder, index);
																bNewOrder = false;
																break;
															}
														}
												}
												if(bNewOrder)
													m_Data.ListOrder.insertElementAt(DataOrder, 0);
						
												SendRecvEvent(_CMD, (bNewOrder ? 1 : 0 ), DataOrder);
											}
										}	
									}
								}
							}
						}
					}
				} 				
			}
		}
	}




	/**
	 * The 28-byte body is an int call group and two shorts (8 bytes), six flag bytes (14), a short
	 * (16), the company int (20), two sign shorts (24) and the invoice int (28). Reception and
	 * attend flags are applied before the version check. A version of 0 reconnects, a different
	 * version sets m_bAutoUpdate, and a match completes login.
	 */
	public void RecvLoginOK(int _CMD) {
		byte[] buf = m_NetMgr.readData(28);
		if(buf != null) {
										
			int[] offset = new int[1]; offset[0] = 0;
									
			long nCallGroup  = QUtilMgr.intFromByte(buf, offset[0], offset);
								
			short nBohumCnt  = QUtilMgr.shortFromByte(buf, offset[0], offset);
			short nVersion   = QUtilMgr.shortFromByte(buf, offset[0], offset);
								
			boolean bAtendChk 	= (buf[offset[0]++] > 0 ) ? true : false;
	
			boolean bSend		= (buf[offset[0]++] > 0 ) ? true : false;
		
			boolean bOrderOnOff    = (buf[offset[0]++] > 0 ) ? true : false; // 오더 수신여부 on/off
			boolean	notGroup = (buf[offset[0]++] > 0 ) ? true : false;
			boolean bCuLocate    = (buf[offset[0]++] > 0 ) ? true : false;
			boolean bPay			= (buf[offset[0]++] > 0 ) ? true : false;
								
			short nPayCnt	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			long rInCoID  = QUtilMgr.intFromByte(buf, offset[0], offset);
			short nStartSign  = QUtilMgr.shortFromByte(buf, offset[0], offset);
			short nDestSign  = QUtilMgr.shortFromByte(buf, offset[0], offset);
			int	nInvoice_check   = QUtilMgr.intFromByte(buf, offset[0], offset);
			
			m_bOrderOnOff = bOrderOnOff;
			m_bAttend = bAtendChk;	
				
								
			// A version of 0 closes the socket and connects again; a mismatch with VERSION only
			// flags the update and leaves the session unmarked as connected.
			if(nVersion == 0)
			{
				m_NetMgr.disConnect();
				doConnect();				
			}
			else if(nVersion != VERSION)
			{
				m_bAutoUpdate 		= true;
			}
			else
			{
				m_NetMgr.m_bConnected = true;
					// A reconnect after a successful login only resets the reconnect counter and
					// flag, keeping the session values from the first login; otherwise they are
					// all copied from this packet.
					if(m_bReConnected && m_bLoginOK ) {
						m_nReConnectedCnt = 0;
						m_bReConnected 	= false;
					}
					else {
						m_bAttend 		= bAtendChk;
						m_bLoginOK	 	= true;
						m_nCallGroup 	= nCallGroup;
						m_bNotGroup	    = notGroup;
						m_rInCoID       = rInCoID;
						m_bCuLocate     = bCuLocate;
						m_nStartSign    = nStartSign;
						m_nDestSign     = nDestSign;
						m_CarType		= nBohumCnt;
						m_Invoice_check 	= nInvoice_check;
		    
						// The first full login sets QOrderList.blogin; any later full login
						// switches straight to the order list.
						if(!QOrderList.blogin) {
		    	            QOrderList.blogin = true;
		                }
		    	          else {
		    	        	  onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
		    	    }
						
					}
			}
		}
	}



	/**
	 * Same length-prefixed, character-4 separated text as RecvFreightOrder. At least ten fields
	 * are needed, because indexes 0 to 9 are read, and the field count is kept in m_nindex.
	 */
	public void RecvOwnerInfo(int _CMD) {
		byte[] buf = m_NetMgr.readData(4);
		if(buf != null) {
			int[] offset  = {0};
			int		nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);
			byte[]	bufData		= m_NetMgr.readData(nDataLen);
					
			if(bufData != null) {
		
				String tmp_freight = QUtilMgr.stringFromByte(bufData);
		
				String dividAscii = Character.toString((char)4);
		
				String[] arData  = tmp_freight.split(dividAscii);
		
				if(arData.length > 0 ) { 
						
					m_Data.DataOwnerInfo.m_nindex 				= arData.length;
					m_Data.DataOwnerInfo.m_FreightName  = arData[0];
					m_Data.DataOwnerInfo.m_WorkNumber  = arData[1];
					m_Data.DataOwnerInfo.m_CompanyName  = arData[2];
					m_Data.DataOwnerInfo.m_OwnerName  = arData[3];
					
					m_Data.DataOwnerInfo.m_Uptea  =				arData[4];	
					m_Data.DataOwnerInfo.m_UpJong  =			arData[5];	
					m_Data.DataOwnerInfo.m_CompanyAddr  =	    arData[6];	
					m_Data.DataOwnerInfo.m_CompanyTel  =	    arData[7];	
					m_Data.DataOwnerInfo.m_CompanyPostAddr  =	arData[8];	
					m_Data.DataOwnerInfo.m_CompanyEmail  =	    arData[9];	
							SendRecvEvent(_CMD);
				}
			}
		}
	}
		
	/**
	 * The body is an order ID and a result value; only the result is posted as arg1.
	 */
	public void RecvConSignAdd(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset  = {0};
			int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nRetValue = QUtilMgr.intFromByte(buf, offset[0], offset);
					
			SendRecvEvent(_CMD, nRetValue);
		}
	}
	/**
	 * The body is one int type, applied to the order in DataODeatil. Type 1 sends command 4 with
	 * that order ID and 6. Any other type marks the order as picked up (state 5) locally, records
	 * its ID and sets signmove to 1.
	 */
	public void RecvSign(int _CMD){
		byte[] buf = m_NetMgr.readData(4);
		if(buf != null) {
			int[] offset  = {0};
			int nType = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nOrderID = m_Data.DataODeatil.m_OrderID;
			if(nType== 1){
				sendCmd(4,nOrderID, 6);
			}else{
				m_Data.DataODeatil.m_State = 5;// 픽업 상태
				m_nPickUpID		= nOrderID;
				m_bPickUpSend	= true;
				
				signmove = 1;
			}
		}
	}
	/**
	 * Cleared first, then one RecvReportList call per count in the header, then a single event.
	 */
	public void RecvReportListS(int _CMD) {
		m_Data.ListReportList.clear();
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset  = {0};
			short	nCode		= QUtilMgr.shortFromByte(buf, offset[0], offset);
			short	nDataCnt	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			int		nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);

			for(int i = 0; i < nDataCnt; ++i) {
				RecvReportList();
			}
							
			SendRecvEvent(_CMD);
		}
	}
		
	/**
	 * Reads REPORT_DATA_COUNT length ints in one block, for example 10 columns take 40 bytes, then
	 * each string in turn. A failed string read drops the whole row.
	 */
	public void RecvReportList() {
		byte[] buf = m_NetMgr.readData(QObjMgr.REPORT_DATA_COUNT * 4);
		if(buf != null) {
			ObjReportList obj = new ObjReportList();
			
			int[] offset  = {0};
			for(int i = 0; i < QObjMgr.REPORT_DATA_COUNT; ++i) {
				int nDataLen  = QUtilMgr.intFromByte(buf, offset[0], offset);
				byte[] bufData = m_NetMgr.readData(nDataLen);
				if(bufData == null) { return; }
				obj.m_Data[i] = QUtilMgr.stringFromByte(bufData);
			}
			
			m_Data.ListReportList.add(obj);
		}
	}

	/**
	 * Same flow as RecvReportListS for the hot-money list.
	 */
	public void RecvHotMoneyReportListS(int _CMD) {
		m_Data.ListHotMoneyReportList.clear();
		byte[] buf = m_NetMgr.readData(8);
		if(buf != null) {
			int[] offset  = {0};
			short	nCode		= QUtilMgr.shortFromByte(buf, offset[0], offset);
			short	nDataCnt	= QUtilMgr.shortFromByte(buf, offset[0], offset);
			int		nDataLen	= QUtilMgr.intFromByte(buf, offset[0], offset);

			for(int i = 0; i < nDataCnt; ++i) {
				RecvHotMoneyReportList();
			}
							
			SendRecvEvent(_CMD);
		}
	}
	
	/**
	 * Same as RecvReportList with REPORT_HOTMONEY_DATA_COUNT columns.
	 */
	public void RecvHotMoneyReportList() {
		byte[] buf = m_NetMgr.readData(QObjMgr.REPORT_HOTMONEY_DATA_COUNT * 4);
		if(buf != null) {
			ObjHotMoneyReportList obj = new ObjHotMoneyReportList();
			
			int[] offset  = {0};
			for(int i = 0; i < QObjMgr.REPORT_HOTMONEY_DATA_COUNT; ++i) {
				int nDataLen  = QUtilMgr.intFromByte(buf, offset[0], offset);
				byte[] bufData = m_NetMgr.readData(nDataLen);
				if(bufData == null) { return; }
				obj.m_Data[i] = QUtilMgr.stringFromByte(bufData);
			}
			
			m_Data.ListHotMoneyReportList.add(obj);
		}
	}
	
	/**
	 * Each TimerTask here runs on its Timer's background thread, so the sends, reconnects and
	 * sounds they start run off the UI thread.
	 */
	class TimerSendLateOrder extends TimerTask{
		@Override
		public void run() {
			sendLateOrder();	//5분마다 지연콜이 있을경우 알려준다.
		}
	}
	class TimerPlayPri extends TimerTask {
		@Override
		public void run() {
			PlayPriSound();
		}
	}
	
	
	
	class TimerRIDERPOS extends TimerTask {
		@Override
		public void run() {
				sendGPSPos();
		}
	}
	
	/**
	 * Restarts the periodic tasks after the reconnect attempt, whatever doConnect's result was.
	 */
	class TimerNetWorkStop extends TimerTask {
		@Override
		public void run() {
				doConnect();
				ResetTimer();
		}
	}
		
	/**
	 * Does nothing while dontTouch is set. When connected it polls auto orders with 5004 and sends
	 * an alive packet; when the socket is down it starts doReConnect.
	 */
	class TimerAutoOrder extends TimerTask {	
		@Override
		public void run() {
			if(!dontTouch) {
				if (m_Service != null) {
					Log.i("오토오더", "오토오더" );
				}
				if(m_NetMgr.isConnected()){
					sendCmd(5004);
					sendCmd(3000);
					dontTouch = false;
				}else{
					doReConnect();
				}
			}
		}
	}

	/**
	 * The phone number is encoded as euc-kr, truncated to 32 bytes and zero-padded; an 11-byte
	 * number leaves 21 zero bytes. It is sent as command 15.
	 */
	public void sendLogin(){

		try {
			byte[] buff				= new byte[32];
			byte[] bufPdaNum		= m_PhoneNumber.getBytes("euc-kr"); 
			int nPdaNumLen			= Math.min(bufPdaNum.length, 32);
			System.arraycopy(bufPdaNum, 0, buff, 0, nPdaNumLen);
			Log.e("ERROR", bufPdaNum + Integer.toString(nPdaNumLen));
			sendCmd(15, buff, buff.length);
		} catch (UnsupportedEncodingException e) {
			Log.e("ERROR", "로그인 커맨드에서 죽었다 ");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same 32-byte phone layout as sendLogin, sent as command 14.
	 */
	public void sendReLogin(){
		
		try {
			byte[] buff				= new byte[32];
			byte[] bufPdaNum		= m_PhoneNumber.getBytes("euc-kr"); 
			int nPdaNumLen			= Math.min(bufPdaNum.length, 32);
			System.arraycopy(bufPdaNum, 0, buff, 0, nPdaNumLen);
			sendCmd(14, buff, buff.length);
			Log.e("tag", "reLogin");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void sendAlive(){
		sendCmd(3000);
	}
	
	/**
	 * Sends only when the saved fix is marked valid and both coordinates are positive. The update
	 * flags are cleared, the position is converted to Katec integer coordinates and sent as 3500,
	 * and 3500 is posted locally so the activity can react.
	 */
	public void sendGPSPos(){
		if(m_Data.SaveGPS.m_bGPSState){
				if(m_Data.SaveGPS.m_Longitude > 0 && m_Data.SaveGPS.m_Latitude > 0)
				{
					m_Data.SaveGPS.m_bGPSRecvUpdate = false;
					m_Data.SaveGPS.m_bGPSSend = false;
					
					QUtilMgr.geodata pos = QUtilMgr.LonLat2Katec(m_Data.SaveGPS.m_Longitude, m_Data.SaveGPS.m_Latitude);
					sendCmd(3500, pos.x, pos.y);
					
					SendRecvEvent(3500);
		        }
		}
	}
	
	/**
	 * Uses pri.wav from the external download folder when fileScan finds it there; otherwise the
	 * built-in SOUND_DONE plays through the activity.
	 */
	public void PlayPriSound() {
		String path = Environment.getExternalStorageDirectory() + "/download";
		if( fileScan(path) ){
			try {
				PreWavSoundPlay();
				background.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{//기본사운드
			m_Activity.onSoundPlay(QSoundMgr.SOUND_DONE);
		}
	}


	/**
	 * Four ints (16 bytes) come first, then zero-padded fields truncated to 40, 40, 40, 40, 20,
	 * 24, 24 and 256 bytes: 16 + 160 + 20 + 48 + 256 = 500 bytes, sent as command 4102.
	 */
	public void sendConSign() {
		try {
			byte[] bufConSignNum   = m_Data.DataConSign.m_ConSignNum.getBytes("euc-kr");
			byte[] bufStartPos 	   = m_Data.DataConSign.m_StartPos.getBytes("euc-kr");
			byte[] bufEndPos 	   = m_Data.DataConSign.m_EndPos.getBytes("euc-kr");
			byte[] bufConSignCom   = m_Data.DataConSign.m_ConSignCom.getBytes("euc-kr");
			byte[] bufCarNum 	   = m_Data.DataConSign.m_CarNum.getBytes("euc-kr");
			byte[] bufStartDate    = m_Data.DataConSign.m_StartDate.getBytes("euc-kr");
			byte[] bufEndDate 	   = m_Data.DataConSign.m_EndDate.getBytes("euc-kr");
			byte[] bufETCMemo 	   = m_Data.DataConSign.m_ETCMemo.getBytes("euc-kr");
			
			byte[] buff = new byte[16 + 40 + 40 + 40 + 40 + 20 + 24 + 24 + 256];
			int offset = 0;

			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nOrderID);
			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nMode);
			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nAcceptType);
			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nAcceptUser);
			System.arraycopy(bufConSignNum, 0, buff, offset, Math.min(bufConSignNum.length, 40));
			offset += 40;	
			System.arraycopy(bufStartPos, 0, buff, offset, Math.min(bufStartPos.length, 40));
			offset += 40;
			System.arraycopy(bufEndPos, 0, buff, offset, Math.min(bufEndPos.length, 40));
			offset += 40;
			System.arraycopy(bufConSignCom, 0, buff, offset, Math.min(bufConSignCom.length, 40));
			offset += 40;
			System.arraycopy(bufCarNum, 0, buff, offset, Math.min(bufCarNum.length, 20));
			offset += 20;
			System.arraycopy(bufStartDate, 0, buff, offset, Math.min(bufStartDate.length, 24));
			offset += 24;
			System.arraycopy(bufEndDate, 0, buff, offset, Math.min(bufEndDate.length, 24));
			offset += 24;
			System.arraycopy(bufETCMemo, 0, buff, offset, Math.min(bufETCMemo.length, 256));
			offset += 256;
			sendCmd(4102, buff, buff.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null body sends the header alone. Otherwise the buffer is the header plus 52 bytes, with
	 * orderid written after the header and the euc-kr body after it; len is only logged. A failed
	 * send disconnects and, through ViewError, starts doReConnect.
	 */
	public boolean sendCmd(int cmd, int orderid, int len, String body) {
		Log("SendCmd", "CID : 14736668, CMD : " + cmd + ", Len : " + len, "QSend");
				
		boolean rev	   = false;
		byte[] bufHead = getHead( cmd );
		if(body == null)
		{
			rev = m_NetMgr.sendData(bufHead);
		}
		else
		{
			byte[] bufSend = new byte[bufHead.length + 48 + 4];
			int offset = bufHead.length;
			try
			{
				byte[] tmpdata = body.getBytes("euc-kr");
				int nTmpLen = Math.min(tmpdata.length, 200);
				System.arraycopy(bufHead, 0, bufSend, 0, bufHead.length);
				offset = QUtilMgr.setByteWithInt(bufSend, offset, orderid);
				System.arraycopy(tmpdata, 0, bufSend, offset, tmpdata.length);
				rev = m_NetMgr.sendData(bufSend);
			}
			catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		}
		
		if(!rev)
		{
			m_NetMgr.disConnect();
			ViewError(QNetworkPTC.ERROR.SEND_SOCKETERROR);
		}
		
		return rev;
	}

	/**
	 * Copies len bytes of body after the header. A failed send starts doReConnect unless a
	 * reconnect is already under way, and false is returned either way.
	 */
	public boolean sendCmd(int cmd, byte[] body, int len ) {
		Log("SendCmd", "CID : 14736668, CMD : " + cmd + ", Len : " + len, "QSend");

		byte[] bufHead = getHead( cmd );
		
		boolean rev;
		
		if(body == null){
			rev = m_NetMgr.sendData(bufHead);
		}
		else
		{
			byte[] bufSend = new byte[bufHead.length + len];
			System.arraycopy(bufHead, 0, bufSend, 0, bufHead.length);
			System.arraycopy(body, 0, bufSend, bufHead.length, len);
		
			rev = m_NetMgr.sendData(bufSend);
		}

			if(!rev){
				if(!dontTouch){
				doReConnect();
				}else{
					rev =  false;
				}
			}

		return rev;
	}

	/**
	 * The layout is the int order ID, short type and short length, then the signature bytes; a
	 * 1000-byte signature makes a 1008-byte body sent as 3413.
	 */
	public void sendSign(int nOrderID, short nType, byte[] pSign) {
		byte[] buff = new byte[pSign.length + 8];
		int offset = 0;

		offset = QUtilMgr.setByteWithInt(buff, offset, nOrderID);
		offset = QUtilMgr.setByteWithShort(buff, offset, nType);
		offset = QUtilMgr.setByteWithShort(buff, offset, (short)pSign.length);
		System.arraycopy(pSign, 0, buff, offset, pSign.length);
		sendCmd(3413, buff, buff.length);
	}

	/**
	 * Three ints (12 bytes): from date, to date and search type, sent as 4103.
	 */
	public void sendReportSearch(int nDateF, int nDateT, int nSerarchType) {

		byte[] buff = new byte[12];
		int offset = 0;

		offset = QUtilMgr.setByteWithInt(buff, offset, nDateF);
		offset = QUtilMgr.setByteWithInt(buff, offset, nDateT);
		offset = QUtilMgr.setByteWithInt(buff, offset, nSerarchType);

		sendCmd(4103, buff, buff.length);
	}

	/**
	 * Two ints (8 bytes): from date and to date, sent as 11011.
	 */
	public void sendHotMoneySearch(int nDateF, int nDateT) {

		byte[] buff = new byte[8];
		int offset = 0;

		offset = QUtilMgr.setByteWithInt(buff, offset, nDateF);
		offset = QUtilMgr.setByteWithInt(buff, offset, nDateT);

		sendCmd(11011, buff, buff.length);
	}

	
	/**
	 * Nothing is sent while dontTouch is set, and false is returned. When the network manager is
	 * not marked connected, a login packet goes out first for any command except 1.
	 */
	public boolean sendCmd(int cmd) {
		if(!dontTouch){
		if(!m_NetMgr.m_bConnected && cmd != 1)
			sendLogin();
		
			return sendCmd(cmd, null, 0);
		}
		
		return false;
	}

	/**
	 * Packs one int after the header; the overloads below pack two or four ints the same way, in
	 * argument order.
	 */
	public boolean sendCmd(int cmd, int data1) {
		byte[] buff = new byte[4];
		int offset = 0;
		offset = QUtilMgr.setByteWithInt(buff, offset, data1);
		return sendCmd(cmd, buff, buff.length);
	}
	
	public boolean sendCmd(int cmd, int data1, int data2) {
		byte[] buff = new byte[8];
		int offset = 0;
		offset = QUtilMgr.setByteWithInt(buff, offset, data1);
		offset = QUtilMgr.setByteWithInt(buff, offset, data2);
		return sendCmd(cmd, buff, buff.length);
	}
	
	public boolean sendCmd(int cmd, int data1, int data2, int data3, int data4) {
		byte[] buff = new byte[16];
		int offset = 0;
		offset = QUtilMgr.setByteWithInt(buff, offset, data1);
		offset = QUtilMgr.setByteWithInt(buff, offset, data2);
		offset = QUtilMgr.setByteWithInt(buff, offset, data3);
		offset = QUtilMgr.setByteWithInt(buff, offset, data4);
		return sendCmd(cmd, buff, buff.length);
	}
	
	/**
	 * Builds a header of SEND_HEAD_SIZE bytes with the fixed CID int first and the command int
	 * second; any further bytes stay zero.
	 */
	public byte[] getHead(int cmd) {
		byte[] buf = new byte[QNetworkPTC.SEND_HEAD_SIZE];
		int offset = 0;
		offset = QUtilMgr.setByteWithInt(buf, offset, 14736668);
		offset = QUtilMgr.setByteWithInt(buf, offset, cmd);
		return buf;
	}
	
	
	public void sendLateOrder() {
		sendCmd(4105);
	}

	/**
	 * The error code is ignored; every send or connect error leads to the same reconnect.
	 */
	public void ViewError(QNetworkPTC.ERROR errorCode) {
		doReConnect();
	}
	
	/**
	 * View event 3 carries the title and text as a two-string array and the item ID in arg1;
	 * nothing is sent when there is no activity or handler.
	 */
	public void ViewNotice(String title, String msg, int itemId) 
	{
		if(m_Activity != null &&  m_Activity.m_hViewEvent != null)
		{
			String[] sendObj = {title, msg};
			Message Msg  = m_Activity.m_hViewEvent.obtainMessage();
			Msg.what 	 = 3;
			Msg.obj 	 = sendObj;
			Msg.arg1 	 = itemId;
			m_Activity.m_hViewEvent.sendMessage(Msg);
		}
	}

	/**
	 * View event 0 carries the toast text as obj.
	 */
	public void ViewToast(String msg)
	{
		if(m_Activity != null &&  m_Activity.m_hViewEvent != null)
		{
			Message Msg  = m_Activity.m_hViewEvent.obtainMessage();
			Msg.what 	 = 0;
			Msg.obj 	 = msg;
			m_Activity.m_hViewEvent.sendMessage(Msg);
		}
	}

	/**
	 * Exit alerts use view event 5 and all others use 1, and arg1 carries the option's ordinal so
	 * the activity can tell options apart.
	 */
	public void ViewAlert(String title, String msg, QPTCMgr.ALERT_OPTION option) {
		if(m_Activity != null && m_Activity.m_hViewEvent != null) {
			String[] sendObj = {title, msg};
			Message Msg  = m_Activity.m_hViewEvent.obtainMessage();
			

			if(option == QPTCMgr.ALERT_OPTION.EXIT)
			{
				Msg.what 	 = 5;
			}
			else { Msg.what = 1; }

			Msg.arg1 = option.ordinal();
			Msg.obj = sendObj;
			m_Activity.m_hViewEvent.sendMessage(Msg);
		}
	}
	
	public void ViewNotification(String tickerText, String contentTitle, String contentText)
	{
		if(m_Activity != null)
		{
			m_Activity.onNotification(tickerText, contentTitle, contentText);
		}
	}

	/**
	 * Screen changes are forwarded only when an activity is attached; otherwise they are dropped.
	 */
	public void onEventReceiver(QPTCMgr.SCREEN_MODE _NextScreenMode) {
		if(m_Activity != null) {
			m_Activity.onEventReceiver(_NextScreenMode);
		}
	}
	
	/**
	 * The receive handler gets the protocol command code as what, so activities switch on the same
	 * codes onReceive uses.
	 */
	public void SendRecvEvent( int _CMD) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
			m_Activity.m_hRecvEvent.sendEmptyMessage(_CMD); 
		}
	}

	public void SendRecvEvent(int _CMD, int arg1) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
    		Message Msg = m_Activity.m_hRecvEvent.obtainMessage();    	
    		Msg.what = _CMD;
    		Msg.arg1 = arg1;
    		m_Activity.m_hRecvEvent.sendMessage(Msg);
    	}
	}
	
	/**
	 * Adds two int arguments, such as order ID and change type.
	 */
	public void SendRecvEvent( int _CMD, int arg1, int arg2) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
    		Message Msg  = m_Activity.m_hRecvEvent.obtainMessage();    	
    		Msg.what 	 = _CMD;
    		Msg.arg1 	 = arg1;
    		Msg.arg2 	 = arg2;
    		m_Activity.m_hRecvEvent.sendMessage(Msg);
    	}
	}
		
	/**
	 * Adds arg1 and an object, used to pass the parsed order with a new-or-updated flag.
	 */
	public void SendRecvEvent(int _CMD, int arg1, Object obj) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
    		Message Msg = m_Activity.m_hRecvEvent.obtainMessage();
    		Msg.arg1 = arg1;
    		Msg.what = _CMD;
    		Msg.obj = obj;
    		m_Activity.m_hRecvEvent.sendMessage(Msg);
    	}
	}
		
	public void Log(String _Fun, String _LogMsg) {
    	Log.i("QAppMgr", _Fun + " :: " + _LogMsg);
    }

	public void Log(String _Fun, String _LogMsg, String _TAG) {
		Log.d(_TAG, _Fun + " :: " + _LogMsg);
	}
	
	public MediaPlayer background;
	
	/**
	 * The previous player is released before a new one is made, so only one MediaPlayer is held.
	 * The file is prepared synchronously on the calling thread and plays once per call.
	 */
	public void PreWavSoundPlay() throws IllegalArgumentException, IllegalStateException, IOException{
		if(background != null)
			background.release();
		background = new MediaPlayer();
		background.setDataSource(GetFile());
		background.prepare();
		background.setLooping(false);
		background.setVolume(2, 2);
	}
	
	
    public String GetFile(){
    	return Environment.getExternalStorageDirectory() + "/download/pri.wav";
    }
    
    /**
     * View handler of the activity given to initApp.
     */
    Handler mHandler;
	
	 /**
	  * Returns true as soon as an entry of the given directory has a path ending in "pri.wav". A
	  * missing directory makes listFiles return null, which the outer catch turns into false.
	  */
	 public boolean fileScan(String filepath) {
		try {
			File[] fileList = new File(filepath).listFiles();//파일 리스트를 받아옴

			for (int i = 0; i < fileList.length; i++) {
				//넘어온 파일의 절대경로명을 구함
				String path = fileList[i].getAbsolutePath();
				//해당 path의 파일이 디렉토리일 경우 재귀호출
				if (fileList[i].isDirectory()) {
					
					fileScan(path);
					
				} else {
					try {
						
						if (path.endsWith("pri.wav")) {//경로+파일명
							return true;
						}
					} catch (NullPointerException e) {
					}
					}
			}
			return false;
		
		} catch (Exception e) {
			
			return false;
		}
		
		}
	
	/**
	 * True when the GPS provider is enabled in system location settings.
	 */
	static public boolean isAvailableGps(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
