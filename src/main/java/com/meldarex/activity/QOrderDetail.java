/*
 * Displays the order held in m_AppMgr.m_Data.DataODeatil and hands that order to the follow-up
 * screens from its buttons. onCreate wires nine buttons to onClick and registers this screen in
 * m_AppMgr.m_orderdetail, so other screens can finish it. onResume redraws through UpdateData each
 * time the screen comes back. Each handler prepares shared state before moving on: m_detailType
 * and command 13 for customer info, m_nSignType for signing, QOrderList.m_ObjOrder for the cancel
 * request and DataConSign for consignment.
 */
package com.meldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the order detail held in m_AppMgr.m_Data.DataODeatil (answers 5001 and 5) and opens the
 * screens that work on that order: customer info, owner info, signature, cancel request and
 * consignment.
 */
public class QOrderDetail extends QBaseActivity implements View.OnClickListener
{
	// 고객정보 구분 (0 고객, 1 상차지, 2 하차지): QCustomerDetail 과 김기사 길찾기가 읽는다
	public static int m_detailType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finish();
			return;
		}

		m_AppMgr = QAppMgr.getInstance(this);

		onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_DETAIL);

		setContentView(R.layout.screen_order_detail);

		int[] arBtnID = { R.id.btn_customer, R.id.btn_scustomer, R.id.btn_dcustomer, R.id.btn_owner_info,
				R.id.btn_order_detail_pickup, R.id.btn_order_detail_done, R.id.btn_order_detail_cancel,
				R.id.btn_order_detail_tac, R.id.btn_order_detail_close };
		for (int nID : arBtnID)
			findViewById(nID).setOnClickListener(this);

		// 취소, 고객정보 화면이 닫을 수 있게 등록
		m_AppMgr.m_orderdetail = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// 서명 뒤 상태가 바뀌었을 수 있어 돌아올 때마다 다시 표시
		UpdateData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Another detail screen may have registered itself in the meantime, so only this
		// instance's own entry is cleared.
		if (m_AppMgr != null && m_AppMgr.m_orderdetail == this)
			m_AppMgr.m_orderdetail = null;
	}

	public void UpdateData()
	{
		QObjMgr.ObjOrderDetail detail = m_AppMgr.m_Data.DataODeatil;

		String strState;
		// Only states 4, 5 and 6 get a label, and any other code prints as its number; for
		// example, state 7 on order 120 shows "7 (120)".
		switch (detail.m_State) {
		case 4:		strState = "배차";		break;
		case 5:		strState = "픽업";		break;
		case 6:		strState = "완료";		break;
		default:	strState = Integer.toString(detail.m_State);	break;
		}

		setText(R.id.tv_order_detail_company, detail.m_Company);
		setText(R.id.tv_order_detail_company_tel, detail.m_CoNo);
		setText(R.id.tv_order_detail_state, strState + " (" + detail.m_OrderID + ")");
		setText(R.id.tv_order_detail_point, QUtilMgr.formatMoney(detail.m_CCash) + "원");
		setText(R.id.tv_order_detail_cartype, detail.m_CarType);
		// The money line joins the order amount and the rider's fee into one text, each passed
		// through formatMoney.
		setText(R.id.tv_order_detail_money, QUtilMgr.formatMoney(detail.m_Money) + "원 / 수수료 : "
				+ QUtilMgr.formatMoney(detail.m_SusuRider) + "원");
		setText(R.id.tv_order_detail_tacprice, QUtilMgr.formatMoney(detail.m_CostTac) + "원");
		setText(R.id.tv_order_detail_gubun, detail.m_MType);
		setText(R.id.tv_order_detail_type, detail.m_CForm);
		setText(R.id.tv_order_detail_byway, detail.m_byway ? "경유" : "");
		setText(R.id.tv_order_detail_remark, detail.m_Remark);
		// The customer line puts the name before the dong, with one space between them.
		setText(R.id.et_order_detail_cdong, detail.m_CuName + " " + detail.m_CDong);
		setText(R.id.et_order_detail_sdong, detail.m_SMemo);
		setText(R.id.et_order_detail_ddong, detail.m_DMemo);
	}

	private void setText(int nID, String strText)
	{
		((TextView)findViewById(nID)).setText(strText);
	}

	//--------------------------------------------------------------------------------//
	//고객정보 요청 (13) -> QCustomerDetail
	//--------------------------------------------------------------------------------//
	private void onCustomerInfo(int nType)
	{
		// The type is stored before command 13 goes out, so it is already set when QCustomerDetail
		// reads it for the reply.
		m_detailType = nType;

		m_AppMgr.sendCmd(13, m_AppMgr.m_Data.DataODeatil.m_OrderID, nType);
	}

	//--------------------------------------------------------------------------------//
	//서명 (QAppMgr.RecvSign: 1 완료, 그 밖은 픽업)
	//--------------------------------------------------------------------------------//
	private void onSign(int nSignType)
	{
		// QSign reads m_nSignType when OK is pressed and sends it with the drawing, so it must be
		// set before the sign screen opens.
		m_AppMgr.m_nSignType = nSignType;

		onEventReceiver(QPTCMgr.SCREEN_MODE.SIGN);
	}

	//--------------------------------------------------------------------------------//
	//취소요청: 상세화면 모드의 QOrderReq 가 9 를 보낸다
	//--------------------------------------------------------------------------------//
	private void onCancelReq()
	{
		QObjMgr.ObjOrderDetail detail = m_AppMgr.m_Data.DataODeatil;

		// QOrderReq 는 리스트에서 고른 오더를 보이므로, 다른 오더면 상세의 상/하차지로 채운다
		if (QOrderList.m_ObjOrder == null || QOrderList.m_ObjOrder.m_OrderID != detail.m_OrderID)
		{
			// The new ObjOrder carries only the id, the two memos and the car type in m_CMemo; all
			// its other fields keep their defaults.
			QObjMgr.ObjOrder order = new QObjMgr.ObjOrder();
			order.m_OrderID = detail.m_OrderID;
			order.m_SMemo = detail.m_SMemo;
			order.m_DMemo = detail.m_DMemo;
			order.m_CMemo = detail.m_CarType;
			QOrderList.m_ObjOrder = order;
		}

		startActivity(new Intent(this, QOrderReq.class));
	}

	//--------------------------------------------------------------------------------//
	//탁송정보 -> QConSing (4102)
	//--------------------------------------------------------------------------------//
	private void onConSign()
	{
		QObjMgr.ObjConSign conSign = m_AppMgr.m_Data.DataConSign;

		// A consignment record already held for this order is reused with the values entered in
		// it; a record for any other order is replaced.
		if (conSign.m_nOrderID != m_AppMgr.m_Data.DataODeatil.m_OrderID)
		{
			conSign = new QObjMgr.ObjConSign();
			conSign.m_nOrderID = m_AppMgr.m_Data.DataODeatil.m_OrderID;
			conSign.m_StartPos = m_AppMgr.m_Data.DataODeatil.m_SMemo;
			conSign.m_EndPos = m_AppMgr.m_Data.DataODeatil.m_DMemo;
			// 출발, 도착 일시는 지금으로 시작
			conSign.m_StartDate = conSign.m_EndDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// The new record becomes DataConSign and replaces the previous order's record; its
			// m_nAcceptType starts at 0, so the mode below comes out 0.
			m_AppMgr.m_Data.DataConSign = conSign;
		}

		// 0 등록, 이 오더를 이미 저장했으면 2 수정
		conSign.m_nMode = (conSign.m_nAcceptType == 1) ? 2 : 0;

		onEventReceiver(QPTCMgr.SCREEN_MODE.CONSIGN_DETAIL);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		// The three customer buttons pass 0, 1 and 2, the same codes m_detailType uses for
		// customer, pickup place and drop-off place.
		case R.id.btn_customer:				onCustomerInfo(0);		break;
		case R.id.btn_scustomer:			onCustomerInfo(1);		break;
		case R.id.btn_dcustomer:			onCustomerInfo(2);		break;
		case R.id.btn_owner_info:			onEventReceiver(QPTCMgr.SCREEN_MODE.OWNER_INFO);	break;
		// Pickup and done both open the sign screen and differ only in the sign type.
		case R.id.btn_order_detail_pickup:	onSign(0);				break;
		case R.id.btn_order_detail_done:	onSign(1);				break;
		case R.id.btn_order_detail_cancel:	onCancelReq();			break;
		case R.id.btn_order_detail_tac:		onConSign();			break;
		case R.id.btn_order_detail_close:	finish();				break;
		}
	}
}
