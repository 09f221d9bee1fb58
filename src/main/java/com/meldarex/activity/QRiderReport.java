/*
 * Shows a rider's report figures and refreshes them each time the screen comes to the front.
 * onResume shows a progress dialog and sends command 3006 through the shared app manager. The
 * reply arrives in onRecvReport, which copies m_AppMgr.m_Data.ListRiderReport into up to eleven
 * fields and then closes the dialog. A second, non-cancelable dialog takes a whole-number amount
 * and sends it with command 11010. The close button and the back key both finish the activity.
 */
package com.meldarex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;

public class QRiderReport extends QBaseActivity implements OnClickListener 
{
	final int DLG_PROGRESS = 1;
	static final int DLG_MYMONEY_CALL = 10;

	/**
	 * Field ids in list order: report item i is written to nResID[i], so the order here decides
	 * which figure lands in which box.
	 */
	int[] nResID = { R.id.et_report_1, R.id.et_report_2, R.id.et_report_3, R.id.et_report_4, R.id.et_report_5,
			         R.id.et_report_6, R.id.et_report_7, R.id.et_report_8, R.id.et_report_9, R.id.et_report_10,
			         R.id.et_report_11 };
	
	/**
	 * Amount box of the amount dialog. It is looked up each time that dialog is prepared and read
	 * by the dialog's accept button.
	 */
	EditText editCallMoney = null;
	
	// Life Cycle ^^ //////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// A restore from saved state closes the screen instead of rebuilding it. The early return
		// also skips loading m_AppMgr and the layout.
		if ( savedInstanceState != null )
		{
			finish();
			return;
		}
    	m_AppMgr = QAppMgr.getInstance(this);
    	
    	onSetScreenMode(QPTCMgr.SCREEN_MODE.RIDER_REPORT);
		setContentView(R.layout.screen_report);
		Button btnClose = (Button)findViewById(R.id.btn_report_close);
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
		// The report is requested on every resume, so the figures refresh after returning to this
		// screen. The progress dialog goes up first so that onRecvReport has one to dismiss.
		showDialog(DLG_PROGRESS);
		m_AppMgr.sendCmd(3006);
	}
	
	@Override
	public void onRecvReport(Message msg) 
	{
		// Fields are filled before the dialog closes, so the spinner stays up until the figures
		// are in place.
		UpdateData();
		dismissDialog(DLG_PROGRESS);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		finish();
	}
	
	// Override Method ^^ //////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		// Runs once per id until removeDialog discards that dialog; later showDialog calls reuse
		// the instance built here.
		switch(id) 
		{
	        case DLG_PROGRESS:
		      {
		    	  ProgressDialog dialogDetails = new ProgressDialog(this);
		    	  dialog = dialogDetails;
		    	  dialogDetails.setMessage("데이타 요청중...");
		    	  dialogDetails.setIndeterminate(true);
		    	  dialogDetails.setCancelable(true);
		      }
		      break;
		      
	        case DLG_MYMONEY_CALL:
		      {
				LayoutInflater dialoginflater = LayoutInflater.from(QRiderReport.this);
		    	View dialogview = dialoginflater.inflate(R.layout.popup_report_mymoney, null);

		    	AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(QRiderReport.this);
		    	dialogbuilder.setTitle("즉시출금");
		    	dialogbuilder.setView(dialogview);
		    	AlertDialog dialogDetails = dialogbuilder.create();
		    	// Not cancelable, so only its own accept and cancel buttons close it.
		    	dialogDetails.setCancelable(false);
		    	dialog = dialogDetails;
		      }
	          break;
	          
			default:
				 dialog = super.onCreateDialog(id);
				 break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		// Runs before every showing, so the button listeners are attached to the views inside the
		// dialog's current content.
		switch (id) 
		{
			case DLG_MYMONEY_CALL:
			  {
	     	    LayoutInflater dialoginflater = LayoutInflater.from(this);
	     	    final View view = dialoginflater.inflate(R.layout.popup_report_mymoney, null);
	     		AlertDialog alertDialog = (AlertDialog) dialog;
	     		editCallMoney = (EditText) alertDialog.findViewById(R.id.txt_outmoney);
	     		Button accept = (Button) alertDialog.findViewById(R.id.btn_mymoneyok);
	     		final Button cancelbutton = (Button) alertDialog.findViewById(R.id.btn_mymoneycancel);

	     		editCallMoney = (EditText)alertDialog.findViewById(R.id.txt_outmoney);
	     	    accept.setOnClickListener(new OnClickListener(){
	     		 public void onClick(View v)
			 	    {
	     			// The box text is parsed as a whole number and sent. removeDialog then drops
	     			// the cached dialog, so the next showing builds a new one.
	     			m_AppMgr.sendCmd(11010, Integer.parseInt(editCallMoney.getText().toString()) );
	     			removeDialog(DLG_MYMONEY_CALL);
			 	    }});
	     		
	     	    cancelbutton.setOnClickListener(new OnClickListener(){
	     		 public void onClick(View v)
			 	    {
	     		       removeDialog(DLG_MYMONEY_CALL);
			 	    }});
			  }
		      break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	public void UpdateData()
	{
		final int nCount = m_AppMgr.m_Data.ListRiderReport.size();
		// Stops at the shorter of the list and the field table. With 3 values, the first three
		// boxes are filled and the rest are left untouched. With 15 values, all eleven boxes are
		// filled and the last four values are ignored.
		for(int i=0; i<nCount && i<nResID.length; ++i)
		{
			final int nData = m_AppMgr.m_Data.ListRiderReport.get(i);
			// Each value goes through QUtilMgr.formatMoney and is followed by a space and a
			// currency word.
			final String strText = String.format("%s %s", QUtilMgr.formatMoney(nData), "원");
			EditText etBody = (EditText)findViewById(nResID[i]);
			etBody.setText(strText);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		if ( !m_AppMgr.m_bAttend )
		{
			finish();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()) 
		{
			case R.id.btn_report_close :
			  onBackPressed();
			  break;
		}
	}
}
