/*
 * Shows a delayed order's two memo texts and its delay in minutes, read from m_AppMgr. The OK
 * button clears the priority flag, sends command 5 with m_LateOrderID and closes the popup; the
 * cancel button only closes it.
 */
package com.meldarex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;

public class QOrderLate extends QBaseActivity {

	TextView m_TvSMemo, m_TvDMemo, m_TvLateTime;
	Button m_BtnLateOK, m_BtnLateCancel;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        if(savedInstanceState != null){
			finish();
		}else{
			// The manager is fetched before init, because init reads all of its displayed values
			// from it.
			m_AppMgr = QAppMgr.getInstance(this);
			setContentView(R.layout.popup_orderlate);
			
			onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LATE);			
			init();
		}
	}
	
	public void init()
	{	
		m_TvSMemo = (TextView)findViewById(R.id.tv_order_late_smemo);
		m_TvDMemo = (TextView)findViewById(R.id.tv_order_late_dmemo);
		m_TvLateTime = (TextView)findViewById(R.id.tv_order_late_time);
		
		m_BtnLateOK = (Button)findViewById(R.id.btn_order_late_ok);
		m_BtnLateCancel = (Button)findViewById(R.id.btn_order_late_cancel);
		
		m_TvSMemo.setText(m_AppMgr.m_LateSdong);
		m_TvDMemo.setText(m_AppMgr.m_LateDdong);
		// m_LateTime is a short shown as minutes, so 15 displays as "지연시간 : 15분".
		String strLateTime = Short.toString(m_AppMgr.m_LateTime);
		m_TvLateTime.setText("지연시간 : " + strLateTime + "분");
		
		m_BtnLateOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is cleared before the command is sent and the popup closes.
				m_AppMgr.m_bPriState = false;
				m_AppMgr.sendCmd(5, m_AppMgr.m_LateOrderID, 0);				
				finish();
			}
		});
		
		m_BtnLateCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LateExit();
			}
		});
	}
	
	void LateExit()
	{
		finish();
	}
}
