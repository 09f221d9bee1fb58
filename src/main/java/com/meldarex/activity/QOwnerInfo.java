/*
 * Shows the owner details of the current order in ten text fields. Each onResume reads the order
 * ID from m_AppMgr.m_Data.DataODeatil, shows a progress dialog and sends command 5005 through the
 * manager. When onRecvOwnerInfo is invoked, UpdateData copies DataOwnerInfo into the fields and
 * the dialog is dismissed. The close button and the back key both end the screen through finish.
 */
package com.meldarex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;

public class QOwnerInfo extends QBaseActivity implements View.OnClickListener 
{
	/**
	 * Managed dialog ID shared by showDialog, dismissDialog and onCreateDialog; Android builds the
	 * dialog on the first showDialog and reuses it afterwards.
	 */
	final int DLG_PROGRESS = 1;

	/**
	 * Bound in onCreate to et_report_1 through et_report_10 in this order and filled only by
	 * UpdateData.
	 */
	EditText m_editFreightName;
	EditText m_editWorkNumber;
	EditText m_editCompanyName;
	EditText m_editOwnerName;
	EditText m_editUptea;
	EditText m_editUpJong;
	EditText m_editCompanyAddr;
	EditText m_editCompanyTel;
	EditText m_editCompanyPostAddr;
	EditText m_editCompanyEmail;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A saved state means the system is recreating the activity; it closes instead, and the
		// return leaves the fields unbound.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		
		m_AppMgr	= QAppMgr.getInstance(this);
		
		onSetScreenMode(QPTCMgr.SCREEN_MODE.OWNER_INFO);
		
	    setContentView(R.layout.screen_owner_info);
		
		Button btnClose 		= (Button)findViewById(R.id.btn_report_close);
		
		m_editFreightName		= (EditText)findViewById(R.id.et_report_1);
		m_editWorkNumber		= (EditText)findViewById(R.id.et_report_2);
		m_editCompanyName		= (EditText)findViewById(R.id.et_report_3);
		m_editOwnerName			= (EditText)findViewById(R.id.et_report_4);
		m_editUptea				= (EditText)findViewById(R.id.et_report_5);
		m_editUpJong			= (EditText)findViewById(R.id.et_report_6);
		m_editCompanyAddr		= (EditText)findViewById(R.id.et_report_7);
		m_editCompanyTel		= (EditText)findViewById(R.id.et_report_8);
		m_editCompanyPostAddr	= (EditText)findViewById(R.id.et_report_9);
		m_editCompanyEmail		= (EditText)findViewById(R.id.et_report_10);
		
		btnClose.setOnClickListener(this);	
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Taken from the order detail already held by the manager, so that detail must be loaded
		// before this screen resumes.
		int nOrderID = m_AppMgr.m_Data.DataODeatil.m_OrderID;
		
		// Every resume repeats the request, so coming back to this screen refreshes the fields.
		showDialog(DLG_PROGRESS);
		
		// request the owner info for the current order
		m_AppMgr.sendCmd(5005, nOrderID);
	}
	
	@Override
	public void onRecvOwnerInfo(Message msg)
	{
		UpdateData();
		
		dismissDialog(DLG_PROGRESS);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		
		switch (id) {
		case DLG_PROGRESS:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("데이타 요청중...");
			progressDialog.setIndeterminate(true);
			// Cancelable: the back key hides the dialog, but the request already sent still fills
			// the fields when its reply arrives.
			progressDialog.setCancelable(true);
	
			dialog = progressDialog;
			break;
            
		default:
			dialog = super.onCreateDialog(id);
			break;
        }
        return dialog;
	}

	public void UpdateData()
	{
		m_editFreightName.setText( m_AppMgr.m_Data.DataOwnerInfo.m_FreightName );
		m_editWorkNumber.setText( m_AppMgr.m_Data.DataOwnerInfo.m_WorkNumber );
		m_editCompanyName.setText( m_AppMgr.m_Data.DataOwnerInfo.m_CompanyName );
		m_editOwnerName.setText( m_AppMgr.m_Data.DataOwnerInfo.m_OwnerName );
		m_editUptea.setText( m_AppMgr.m_Data.DataOwnerInfo.m_Uptea );
		m_editUpJong.setText( m_AppMgr.m_Data.DataOwnerInfo.m_UpJong );
		m_editCompanyAddr.setText( m_AppMgr.m_Data.DataOwnerInfo.m_CompanyAddr );
		m_editCompanyTel.setText( m_AppMgr.m_Data.DataOwnerInfo.m_CompanyTel );
		m_editCompanyPostAddr.setText( m_AppMgr.m_Data.DataOwnerInfo.m_CompanyPostAddr );
		m_editCompanyEmail.setText( m_AppMgr.m_Data.DataOwnerInfo.m_CompanyEmail );
	}
	
	/**
	 * Closes directly; the close button also routes here, so both exits take one path.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		
		switch (id) {
		case R.id.btn_report_close:		onBackPressed();		break;
		
		}
	}
}
