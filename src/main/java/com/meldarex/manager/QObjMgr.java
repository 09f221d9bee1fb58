/*
 * Holds the application's data as plain records with public fields and preset defaults, together
 * with the lists and the current single records that screens reach as m_AppMgr.m_Data. Screens
 * read these fields directly and at times replace a whole record, as QOrderDetail does with
 * DataConSign. Zero and empty-string defaults stand for absent values, and the map screen relies
 * on that for coordinates and GPS fixes.
 */
package com.meldarex.manager;

import java.util.Vector;

/**
 * The records and lists that QAppMgr fills from the server's replies and that the screens read.
 */
public class QObjMgr {

	// 정산 목록 열 개수
	public static final int REPORT_DATA_COUNT = 7;
	// 핫캐시 목록 열 개수
	public static final int REPORT_HOTMONEY_DATA_COUNT = 3;
	// 핫캐시 열 너비 개수
	public static final int REPORT_HOT_DATA_COUNT = 3;

	// 오더
	public static class ObjOrder {
		public int m_OrderID = 0;
		public int m_State = 0;
		public int m_OCoID = 0;
		public int m_SortID = 0;
		public int m_X = 0;
		public int m_Y = 0;
		public double m_Long = 0;
		public double m_Lat = 0;
		public int m_Distance = 0;
		public String m_strDistance = "";
		public boolean m_bGic = false;
		public String m_StateMemo = "";
		public String m_SType = "";
		public String m_SMemo = "";
		public String m_DMemo = "";
		public String m_MMemo = "";
		public String m_CMemo = "";
		public String m_BMemo = "";
		public String m_smemotype = "";
		public String m_dmemotime = "";
		public String m_dmemotype = "";
		public String m_cartype = "";
		public String m_cartypemoney = "";
		public String m_ordermoneype = "";
		/**
		 * Amounts are kept as strings that start at "0", not as numbers.
		 */
		public String m_Money1 = "0";
		public String m_Money2 = "0";
	}

	// 오더 상세
	public static class ObjOrderDetail {
		public int m_OrderID = 0;
		/**
		 * QOrderDetail labels states 4, 5 and 6 and prints any other value as a plain number.
		 */
		public int m_State = 0;
		public int m_CostTac = 0;
		public int m_CCash = 0;
		public int m_SusuRider = 0;
		public int m_Money = 0;
		public int m_PayType = 0;
		public int m_PayResult = 0;
		public int m_invoice = 0;
		public int m_invoice_check = 0;
		public boolean m_bCaba = false;
		public boolean m_byway = false;
		public String m_CuName = "";
		public String m_ChName = "";
		public String m_SMemo = "";
		public String m_SCuName = "";
		public String m_SChName = "";
		public String m_DMemo = "";
		public String m_DCuName = "";
		public String m_DChName = "";
		public String m_Remark = "";
		public String m_MType = "";
		public String m_CarType = "";
		public String m_CForm = "";
		public String m_Company = "";
		public String m_CDong = "";
		public String m_CoNo = "";
	}

	// 고객 상세
	public static class ObjCustomerDetail {
		public String m_Customer = "";
		public String m_Quarter = "";
		public String m_Charge = "";
		public String m_Tel1 = "";
		public String m_Tel2 = "";
		public String m_Position = "";
		/**
		 * KATEC coordinates; QDaumMap treats a 0 in either one as no position.
		 */
		public int m_nX = 0;
		public int m_nY = 0;
	}

	// 공지
	public static class ObjNotice {
		public int m_ID = 0;
		public String m_Title = "";
		public String m_Body = "";
	}

	// 탁송
	public static class ObjConSign {
		public int m_nOrderID = 0;
		/**
		 * 0 means a new entry and 2 means editing. QOrderDetail sets it from m_nAcceptType, where
		 * 1 marks this order's record as already saved.
		 */
		public int m_nMode = 0;
		public int m_nAcceptType = 0;
		public int m_nAcceptUser = 0;
		public String m_ConSignNum = "";
		public String m_StartPos = "";
		public String m_EndPos = "";
		public String m_ConSignCom = "";
		public String m_CarNum = "";
		public String m_StartDate = "";
		public String m_EndDate = "";
		public String m_ETCMemo = "";
	}

	// 화주 정보
	public static class ObjOwnerInfo {
		public int m_nindex = 0;
		public String m_FreightName = "";
		public String m_WorkNumber = "";
		public String m_CompanyName = "";
		public String m_OwnerName = "";
		public String m_Uptea = "";
		public String m_UpJong = "";
		public String m_CompanyAddr = "";
		public String m_CompanyTel = "";
		public String m_CompanyPostAddr = "";
		public String m_CompanyEmail = "";
	}

	// 위치
	public static class ObjGPS {
		public boolean m_bGPSState = false;
		public boolean m_bGpsOnOff = false;
		public boolean m_bGPSRecvUpdate = false;
		public boolean m_bGPSSend = false;
		/**
		 * Latitude and longitude stay 0 until a fix is saved; QDaumMap places the rider's pin only
		 * when both are above zero.
		 */
		public double m_Latitude = 0;
		public double m_Longitude = 0;
		public double m_TempAltitude = 0;
		public String m_ProviderName = "";
	}

	// 정산 목록 한 줄
	public static class ObjReportList {
		/**
		 * One string per column, REPORT_DATA_COUNT of them; each entry is null until filled.
		 */
		public String[] m_Data = new String[REPORT_DATA_COUNT];
	}

	// 핫캐시 목록 한 줄
	public static class ObjHotMoneyReportList {
		/**
		 * Three cells per hot cash row, each null until set.
		 */
		public String[] m_Data = new String[REPORT_HOTMONEY_DATA_COUNT];
	}

	/**
	 * Each call on a Vector is synchronized on its own, but a loop over a list is not covered as a
	 * whole.
	 */
	public Vector<ObjOrder> ListOrder = new Vector<ObjOrder>();
	public Vector<ObjOrder> ListPickUp = new Vector<ObjOrder>();
	public Vector<ObjOrder> ListDone = new Vector<ObjOrder>();
	public Vector<ObjNotice> ListNotice = new Vector<ObjNotice>();
	public Vector<Integer> ListRiderReport = new Vector<Integer>();
	public Vector<ObjReportList> ListReportList = new Vector<ObjReportList>();
	public Vector<ObjHotMoneyReportList> ListHotMoneyReportList = new Vector<ObjHotMoneyReportList>();

	public ObjOrderDetail DataODeatil = new ObjOrderDetail();
	public ObjCustomerDetail DataCDeatil = new ObjCustomerDetail();
	public ObjNotice DataNotice = new ObjNotice();
	/**
	 * QOrderDetail swaps in a new object here when the order changes, so a reference kept from
	 * before still points at the old record.
	 */
	public ObjConSign DataConSign = new ObjConSign();
	public ObjOwnerInfo DataOwnerInfo = new ObjOwnerInfo();
	public ObjGPS SaveGPS = new ObjGPS();
}
