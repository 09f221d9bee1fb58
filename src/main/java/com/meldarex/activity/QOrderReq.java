/*
 * Asks the rider to accept the order held in QOrderList's static m_ObjOrder. On start it stops any
 * repeating priority sound and runs a one-minute countdown that plays the order sound every
 * second. It also fills in the pickup and drop-off memos and the fare and fee. OK sends command 9
 * for the open order detail (and closes that screen) when the detail screen is current, and
 * otherwise sends command 2 for this order. Cancel restarts the priority sound every five seconds
 * if m_bPriState is set. Each button and onDestroy cancel the countdown.
 */
package com.meldarex.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;

import java.util.Timer;
import java.util.TimerTask;

public class QOrderReq extends QBaseActivity {

	TextView m_TvSMemo, m_TvDMemo, m_TvType, m_TvCancelReq, m_TvDMemoTitle, m_TvSMemoTitle;
	View m_TvDistance;
	public QOrderDetail m_orderdetail = null;
	public static Context m_Context;
	Button m_BtnReqOK, m_BtnReqCancel;
	CounterDown ACtimer = null;
	QObjMgr.ObjOrder m_ObjOrder = null;
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finish();
		} else {
			m_AppMgr = QAppMgr.getInstance(this);
			setContentView(R.layout.popup_order_req);

			m_Context = this;
			init();
			
            // A cancelled java.util.Timer cannot schedule again, so the reference is dropped, and
            // the cancel button creates a new Timer when it needs one.
            if(m_AppMgr.m_bPriState)// 우선 알림음이 반복 중이면 중지
            {
            	m_AppMgr.m_PriTimer.cancel();
            	m_AppMgr.m_PriTimer = null;
            	
                m_AppMgr.m_bPriState = false;
            	m_AppMgr.m_bPriSoundState = false;
            	m_AppMgr.bSoundRun = false;
            }
		}
	}

	public void init() {
		QOrderList parent = (QOrderList) this.getParent();
		// Reads the order from a static field of QOrderList, which must already hold an order
		// because every field below is read from it.
		m_ObjOrder = QOrderList.m_ObjOrder;

		m_TvSMemo = (TextView) findViewById(R.id.tv_order_req_smemo);
		m_TvDMemo = (TextView) findViewById(R.id.tv_order_req_dmemo);
		m_TvCancelReq = (TextView) findViewById(R.id.tv_order_req_cancel_type);
		m_TvType = (TextView) findViewById(R.id.tv_order_req_type);
		m_BtnReqOK = (Button) findViewById(R.id.btn_order_req_ok);
		m_BtnReqCancel = (Button) findViewById(R.id.btn_order_req_cancel);
		m_TvSMemoTitle = (TextView) findViewById(R.id.tv_order_req_smemotitle);
		m_TvDMemoTitle = (TextView) findViewById(R.id.tv_order_req_dmemotitle);

		m_TvSMemoTitle.setText("상차지");
		m_TvDMemoTitle.setText("하차지");
		
		// The cancel-type text is only set when the order detail screen is the current mode;
		// otherwise the layout's own text stays.
		if (m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_DETAIL) {
			m_TvCancelReq.setText(R.string.order_cancel_dialog_text);
		}

		// 60000 ms in total with a 1000 ms interval gives about one onTick per second for a
		// minute, and each tick plays the order sound.
		ACtimer = new CounterDown(60000, 1000);// 1분 동안 매초 알림음
		ACtimer.start();

		m_TvSMemo.setText(m_ObjOrder.m_SMemo);
		m_TvDMemo.setText(m_ObjOrder.m_DMemo);
		
		String m_CMemo = m_ObjOrder.m_CMemo;
		// The test is true when any of the four characters appears or when "지" is missing, and
		// then the character with code 4 is put in front. For example, a memo with "지" and none of
		// the other four stays unchanged.
		if (m_ObjOrder.m_CMemo.indexOf("오") != -1|| m_ObjOrder.m_CMemo.indexOf("다") != -1
						|| m_ObjOrder.m_CMemo.indexOf("라") != -1
						|| m_ObjOrder.m_CMemo.indexOf("트") != -1
						|| m_ObjOrder.m_CMemo.indexOf("지") == -1)
		{
			m_CMemo = Character.toString((char) 4) + m_CMemo;
		}

		// Each part is in units of 10000 and is cut to an int: "1.5/0.25" gives 15000 and 2500. If
		// a part does not parse, the exception is caught and that amount and any after it stay 0;
		// an empty string gives 0 for both. Parts after the second are ignored.
		String[] arMoney = m_ObjOrder.m_ordermoneype.split("/"); 
		int nMoney1 = 0, nMoney2 = 0;
		Double dMoney1 = 0.0, dMoney2 = 0.0;
		try
		{
			if(arMoney.length > 0)
			{
				dMoney1 = Double.valueOf(arMoney[0]);
				nMoney1 = (int)(dMoney1 * 10000.0);
				
				if(arMoney.length == 2)
				{
					dMoney2 = Double.valueOf(arMoney[1]);
					nMoney2 = (int)(dMoney2 * 10000.0);
				}			
			}
		}
		catch(Exception e)
		{
			// 형식이 맞지 않으면 읽은 금액까지만 표시
		}
		
		
		
		String strMoney1 = QUtilMgr.formatMoney(nMoney1) + "원";		
		String strMoney2 = QUtilMgr.formatMoney(nMoney2) + "원";

		m_TvType.setText("운임 : " + strMoney1 + "/수수료 : " + strMoney2);
		
		m_BtnReqOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The priority flags are cleared before either command goes out, so cancelling
				// later will not restart the priority sound.
				m_AppMgr.m_bPriState = false;
				m_AppMgr.m_bPriSoundState = false;
				if (m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.ORDER_DETAIL)
				{
					m_AppMgr.sendCmd( 9, m_AppMgr.m_Data.DataODeatil.m_OrderID, 0 );
					m_AppMgr.m_orderdetail.finish();
				}
				else
				{
					m_AppMgr.sendCmd( 2, m_ObjOrder.m_OrderID, 0 );
				}
				// Stops the per-second order sound before the popup closes.
				if(ACtimer != null)
				{
					ACtimer.cancel();
					ACtimer = null;					
				}
				finish();				
			}
		});

		m_BtnReqCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(ACtimer != null)
				{
					ACtimer.cancel();
					ACtimer = null;
				}
				if(m_AppMgr.m_bPriState)
				{
	            	// A Timer is created only if none exists, and bSoundRun prevents a second
	            	// schedule; TimerPlayPri first runs after 5 s and then every 5 s.
	            	if(m_AppMgr.m_PriTimer == null)
	            		m_AppMgr.m_PriTimer = new Timer();

	            	if(!m_AppMgr.bSoundRun)
		            {
		            	m_AppMgr.bSoundRun = true;
		            	m_AppMgr.m_PriTimer.schedule(new TimerPlayPri(), 5000L, 5000L );
		            }
				}	
				
				finish();				
			}
		});
	}
	
	public class CounterDown extends CountDownTimer{
		public CounterDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Dropping the reference makes the null checks in the buttons and onDestroy skip a
			// timer that has already ended.
			ACtimer.cancel();
			ACtimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			onSoundPlayOrder( 0 );
		}
	}
	
	class TimerPlayPri extends TimerTask {

        @Override
        public void run(){
        	// Runs on the Timer's background thread, not on the UI thread.
        	m_AppMgr.PlayPriSound();
        }
    }	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closed by Back or otherwise: the minute's order sound stops with the popup
		if(ACtimer != null)
		{
			ACtimer.cancel();
			ACtimer = null;
		}
	}
}
