/*
 * Shows and edits one consignment record held in the shared QAppMgr data (m_Data.DataConSign).
 * init fills the text fields from that record, turning doubled apostrophes back into single ones.
 * It also parses the stored start and end date strings into separate year, month, day, hour and
 * minute fields and shows them on four buttons. The date and time buttons open shared picker
 * dialogs, and m_bDate decides whether a picked value goes into the start (F) or end (T) fields.
 * The add button escapes the fields again, writes them into the shared record and calls
 * sendConSign. onRecvConSignAdd then reports the result in a toast.
 */
package com.meldarex.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.meldarex.manager.QAppMgr;
import com.meldarex.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QConSing extends QBaseActivity  implements View.OnClickListener {


	/**
	 * Chooses which half of the form the shared dialogs edit: true means the start (F) fields and
	 * false means the end (T) fields. onClick sets it before each dialog opens, and both listeners
	 * and onPrepareDialog read it.
	 */
	private boolean m_bDate = true;


  	Button m_BtnSDate;
  	Button m_BtnSTime;

  	Button m_BtnEDate;
  	Button m_BtnETime;
	
  	Button m_BtnAdd;
  	Button m_BtnClose;
  	
 	EditText m_EditConSignNum;
 	EditText m_EditStartPos;
 	EditText m_EditEndPos;
 	EditText m_EditConSignCom;
 	EditText m_EditCarNum;
 	EditText m_EditETCMemo;
	
	/**
	 * These are ids for managed dialogs shown with showDialog. onCreateDialog builds each dialog
	 * once, and onPrepareDialog refreshes the date and time dialogs every time they are shown.
	 */
	static final int DATE_DIALOG_ID = 1;
    static final int TIME_DIALOG_ID = 2;
    static final int DLG_PROGRESS	= 3;


    /**
     * F fields hold the start and T fields the end. Months are 0-based, as in Date and DatePicker,
     * so January is 0.
     */
    private int mYearF;
    private int mYearT;
    
    private int mMonthF;
    private int mMonthT;
    
    private int mDayF;
    private int mDayT;

    private int mHourF;
    private int mHourT;
    
    private int mMinuteF;
    private int mMinuteT;


    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
            {
            	// Stores the picked date into the start or end fields according to m_bDate, then
            	// redraws only that half's date button.
            	if (m_bDate)
            	{
            		mYearF = year;
            		mMonthF = monthOfYear;
            		mDayF = dayOfMonth;
            	}
            	else
            	{
            		mYearT = year;
            		mMonthT = monthOfYear;
            		mDayT = dayOfMonth; 
            	}

            	updateDateDisplay(m_bDate);
            }
    };
    
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	
            	// Works like the date listener. hourOfDay is 0 to 23 even though the picker is
            	// built in 12-hour mode.
            	if (m_bDate)
            	{
            		mHourF = hourOfDay;
            		mMinuteF = minute;
            	}
            	else
            	{
            		mHourT = hourOfDay;
            		mMinuteT = minute;
            	}
            	
                updateTimeDisplay(m_bDate);
            }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		// A restored instance finishes at once instead of rebuilding from saved state, so the form
		// only appears when the activity starts fresh.
		if (savedInstanceState != null)
        {
            finish();
            return;
        }
		
        // The manager must be set before init, because init reads every field from its record.
        m_AppMgr = QAppMgr.getInstance(this);
   	    setContentView(R.layout.screen_consign);  
   	    
   	    init();
	}

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
  		
    	// Drops the references to the two handlers kept in fields inherited from QBaseActivity.
    	if (m_hViewEvent != null)
    	{
    		m_hViewEvent = null;
    	}
    	
    	if (m_hRecvEvent != null)
    	{
    		m_hRecvEvent = null;
    	}
    				
    	finish();
     }


	private void init()
	{
		// capture our View elements		
		m_EditConSignNum = (EditText) findViewById(R.id.et_consign_num);
		// Saved text has each apostrophe doubled, which onConSignAddClick does before saving.
		// Doubled ones are turned back into single ones for display, so "it''s" shows as "it's".
		m_EditConSignNum.setText(m_AppMgr.m_Data.DataConSign.m_ConSignNum.replace("''", "'"));

		m_EditStartPos = (EditText) findViewById(R.id.et_start_pos);
		m_EditStartPos.setText(m_AppMgr.m_Data.DataConSign.m_StartPos.replace("''", "'"));

		m_EditEndPos = (EditText) findViewById(R.id.et_end_pos);
		m_EditEndPos.setText(m_AppMgr.m_Data.DataConSign.m_EndPos.replace("''", "'"));

		m_EditConSignCom = (EditText) findViewById(R.id.et_consign_com);
		m_EditConSignCom.setText(m_AppMgr.m_Data.DataConSign.m_ConSignCom.replace("''", "'"));
		
		m_EditCarNum = (EditText) findViewById(R.id.et_car_num);
		m_EditCarNum.setText(m_AppMgr.m_Data.DataConSign.m_CarNum.replace("''", "'"));

		m_EditETCMemo = (EditText) findViewById(R.id.et_consign_memo);
		m_EditETCMemo.setText(m_AppMgr.m_Data.DataConSign.m_ETCMemo.replace("''", "'"));

		m_BtnSDate = (Button) findViewById(R.id.btn_consign_sdate);
		m_BtnSDate.setOnClickListener(this);	

		m_BtnSTime = (Button) findViewById(R.id.btn_consign_stime);
		m_BtnSTime.setOnClickListener(this);	

		m_BtnEDate = (Button) findViewById(R.id.btn_consign_edate);
		m_BtnEDate.setOnClickListener(this);	

		m_BtnETime = (Button) findViewById(R.id.btn_consign_etime);
		m_BtnETime.setOnClickListener(this);	
		
		
		m_BtnAdd = (Button) findViewById(R.id.btn_consign_add);
		m_BtnAdd.setOnClickListener(this);	
		
		m_BtnClose = (Button) findViewById(R.id.btn_consign_close);
		m_BtnClose.setOnClickListener(this);	
		
		// Mode 1 disables the add button, and onConSignAddClick also ignores that mode. Modes 1
		// and 2 both relabel the button "수 정" (modify), and any other mode keeps the label from
		// the layout.
		if (m_AppMgr.m_Data.DataConSign.m_nMode == 1)
		{		
			m_BtnAdd.setEnabled(false);
			m_BtnAdd.setText("수 정");			
		}
		else if (m_AppMgr.m_Data.DataConSign.m_nMode == 2) 
		{
			m_BtnAdd.setText("수 정");			
		}
		
		// Stored dates must follow this pattern: a date, one space, then hour and minute. This is
		// the same shape onConSignAddClick builds from the button texts.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		
	    
        Date DateF = null;
        Date DateT = null;

    	try 
		{
    		DateF = formatter.parse(m_AppMgr.m_Data.DataConSign.m_StartDate);
    		DateT = formatter.parse(m_AppMgr.m_Data.DataConSign.m_EndDate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		// Date.getYear returns the year minus 1900, so 1900 is added back. getMonth is already
		// 0-based, which matches the month fields and DatePicker.
		mYearF = DateF.getYear()+1900;
		mYearT = DateT.getYear()+1900;
		mMonthF = DateF.getMonth();
		mMonthT = DateT.getMonth();
		mDayF = DateF.getDate();
		mDayT = DateT.getDate();
		mHourF = DateF.getHours();
		mHourT = DateT.getHours();
		mMinuteF = DateF.getMinutes();
		mMinuteT = DateT.getMinutes();
		
		// display the start date and time
        updateDateDisplay(true);
        updateTimeDisplay(true);
   
		// display the end date and time
        updateDateDisplay(false);
        updateTimeDisplay(false);

    }
    

    // updates the date shown on the date button
    private void updateDateDisplay(boolean bType)
    {
    	// bType true redraws the start button and false the end one. The month is padded but the
    	// day is not, so month field 2 with day 7 gives "-03-7". SimpleDateFormat's parse in init
    	// still reads that single-digit day back.
    	if (bType)
    	{
			m_BtnSDate.setText(
	            new StringBuilder()
         	           // Month is 0 based so add 1
         	           .append(mYearF).append("-")
         	           .append(pad(mMonthF+1)).append("-")
         	           .append(mDayF).append(""));
        }
    	else
    	{
        	m_BtnEDate.setText(
        	            new StringBuilder()
        	                    // Month is 0 based, just add 1
        	                    .append(mYearT).append("-")
        	                    .append(pad(mMonthT+1)).append("-")
        	                    .append(mDayT).append(""));
    	}

    }

    // updates the time shown on the time button
    private void updateTimeDisplay(boolean bType)
    {
    	// Hour and minute are both padded, so 9 and 5 give "09:05". The 24-hour value is shown
    	// even though the picker uses 12-hour mode.
    	if (bType)
    	{
    		m_BtnSTime.setText(
    	            new StringBuilder()
    	                    .append(pad(mHourF)).append(":")
    	                    .append(pad(mMinuteF)));
    	}
    	else
    	{
        	m_BtnETime.setText(
    	            new StringBuilder()
    	                    .append(pad(mHourT)).append(":")
    	                    .append(pad(mMinuteT)));
    	}
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
        case DATE_DIALOG_ID:
            // Built with the start values. onPrepareDialog replaces them with the start or end
            // values before each show.
            return new DatePickerDialog(this,
                    mDateSetListener,
                    mYearF, mMonthF, mDayF);
            
        case TIME_DIALOG_ID:
            // false selects 12-hour mode. The listener still receives hourOfDay in the range 0 to
            // 23.
            return new TimePickerDialog(this,
                    mTimeSetListener, mHourF, mMinuteF, false);

        case DLG_PROGRESS:
			// An indeterminate spinner with the loading string. It is cancelable, so the back key
			// dismisses it.
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.loading));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
        }
        return null;
    }

    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
      	// Managed dialogs are reused between shows. Without this step, a date dialog opened for
      	// the end would show whatever it last held, not the end values.
      	switch (id)
      	{
          case DATE_DIALOG_ID:
        	  if (m_bDate)
        	  {
        		  ((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
        	  }
        	  else
        	  {
        		  ((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
        	  }        		  
              break;
          case TIME_DIALOG_ID:
        	  if (m_bDate)
        	  {
        		  ((TimePickerDialog) dialog).updateTime(mHourF, mMinuteF);
        	  }
        	  else
        	  {
        		  ((TimePickerDialog) dialog).updateTime(mHourT, mMinuteT);
        	  }
              break;
        }
    }
    
	@Override	
	public void onClick(View v) 
	{		 
		// The start buttons set m_bDate to true and the end buttons set it to false before
		// showDialog, so the listener writes back to the half that was opened.
		switch(v.getId()) 
		{
			case R.id.btn_consign_sdate:
			{	
				m_bDate = true;
				showDialog(DATE_DIALOG_ID);
				break;
			}
			case R.id.btn_consign_stime:
			{	
				m_bDate = true;
				showDialog(TIME_DIALOG_ID);
				break;
			}

			case R.id.btn_consign_edate:
			{	
				m_bDate = false;
				showDialog(DATE_DIALOG_ID);
				break;
			}
			case R.id.btn_consign_etime:
			{	
				m_bDate = false;
				showDialog(TIME_DIALOG_ID);
				break;
			}
			case R.id.btn_consign_add:
			{
				onConSignAddClick();
				break;
			}
			case R.id.btn_consign_close:
			{
				onBackPressed();
				break;
			}

		}

	}
	/**
	 * Does nothing in mode 1. Otherwise it doubles each apostrophe in every field, the escaping
	 * init undoes, and writes the fields into the shared record with m_nAcceptType set to 1. It
	 * then calls sendConSign, and the reply arrives through onRecvConSignAdd.
	 */
	private void onConSignAddClick()
	{
		if (m_AppMgr.m_Data.DataConSign.m_nMode != 1)
		{
			{
				String sConSignNum = m_EditConSignNum.getText().toString();
				sConSignNum = sConSignNum.replace("'", "''");
	
				String sStartPos = m_EditStartPos.getText().toString();
				sStartPos = sStartPos.replace("'", "''");
	
				String sEndPos = m_EditEndPos.getText().toString();
				sEndPos = sEndPos.replace("'", "''");
	
				String sConSignCom = m_EditConSignCom.getText().toString();
				sConSignCom = sConSignCom.replace("'", "''");
	
				String sCarNum = m_EditCarNum.getText().toString();
				sCarNum = sCarNum.replace("'", "''");
	
				// The dates come from the button texts, in the form updateDateDisplay and
				// updateTimeDisplay wrote, joined by one space to match init's "yyyy-MM-dd HH:mm"
				// pattern.
				String sStartDate = m_BtnSDate.getText() + " " + m_BtnSTime.getText();
				sStartDate = sStartDate.replace("'", "''");
	
				String sEndDate = m_BtnEDate.getText() + " " + m_BtnETime.getText();
				sEndDate = sEndDate.replace("'", "''");
	
				String sETCMemo = m_EditETCMemo.getText().toString();
				sETCMemo = sETCMemo.replace("'", "''");
				
				m_AppMgr.m_Data.DataConSign.m_nAcceptType = 1;
				m_AppMgr.m_Data.DataConSign.m_ConSignNum = sConSignNum;
				m_AppMgr.m_Data.DataConSign.m_StartPos = sStartPos;
				m_AppMgr.m_Data.DataConSign.m_EndPos = sEndPos;			
				m_AppMgr.m_Data.DataConSign.m_ConSignCom = sConSignCom;			
				m_AppMgr.m_Data.DataConSign.m_CarNum = sCarNum;			
				m_AppMgr.m_Data.DataConSign.m_StartDate = sStartDate;			
				m_AppMgr.m_Data.DataConSign.m_EndDate = sEndDate;			
				m_AppMgr.m_Data.DataConSign.m_ETCMemo = sETCMemo;		
				
				m_AppMgr.sendConSign();						

			}
		}
	}		
	
	
    /**
     * Pads values below 10 with a leading zero
     */
    private static String pad(int c) {
        // For example, 7 becomes "07" while 12 stays "12". This gives the two-digit month, hour
        // and minute fields.
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

	@Override
	public void onRecvConSignAdd(Message msg)
	{
		// arg1 of 1 means an existing record was changed, 2 means a new one was registered, and
		// any other value is a failure. The Korean toasts say the consignment info was changed,
		// was registered, or failed to change.
		int nRetValue = msg.arg1;
		if (nRetValue == 1)
		{
	        QUserToast.showToast(this, "탁송정보가 변경되었습니다.");
		}
		else if (nRetValue == 2)
		{
	        QUserToast.showToast(this, "탁송정보가 등록되었습니다.");
		}
		else
		{
	        QUserToast.showToast(this, "탁송정보 변경실패!!!");			
		}	
	}


}
