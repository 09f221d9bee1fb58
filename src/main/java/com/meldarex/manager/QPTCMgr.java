package com.meldarex.manager;

/**
 * Protocol-side enumerations shared by the manager and the screens: which screen is current or
 * asked for, and which action an alert's button takes.
 */
public class QPTCMgr {

	// 화면 모드
	public enum SCREEN_MODE {
		NONE,
		LOADING,
		APP_EXIT,
		ORDER_LIST,
		PICKUP_LIST,
		DONE_LIST,
		NOTICE_LIST,
		MAIN_MENU,
		RIDER_REPORT,
		RIDER_REPORT_LIST,
		ORDER_DETAIL,
		ORDER_FR_DETAIL,
		ORDER_LATE,
		CUSTOMER_DETAIL,
		OPTION,
		CONSIGN_DETAIL,
		SIGN,
		CONFIG,
		HOTCASH,
		OWNER_INFO,
	}

	// 알림창 버튼 동작
	public enum ALERT_OPTION {
		NONE,
		EXIT,
		RIDER_INFO,
	}
}
