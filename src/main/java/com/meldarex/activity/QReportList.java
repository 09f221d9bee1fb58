/*
 * Shows a date-ranged report as a table whose header row and data rows are built in code, with
 * columns the user can resize. The user picks start and end dates, and one of two search types
 * sets which labels and which stored widths the columns use. ReportListSearch checks the range,
 * sends the request through m_AppMgr and shows a progress dialog. onRecvReportList then relabels
 * the header, refills the adapter from m_AppMgr.m_Data and closes that dialog. The static
 * m_bSearchType and m_bUpdateColumn flags are shared with the static adapter, which reads them
 * while building rows.
 */
package com.meldarex.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.usercontorl.QUserAlert;
import com.meldarex.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.meldarex.manager.QObjMgr.REPORT_DATA_COUNT;

public class QReportList extends QBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {

	/**
	 * Holds a row's column TextViews so a recycled row can be refilled without looking its
	 * children up again.
	 */
	private static class ViewItem 
	{
		private TextView	[] tv_text = new TextView[REPORT_DATA_COUNT];
	}
	
	/**
	 * Adapter whose row layout is built in code: one TextView per data field, each followed by a
	 * one-pixel gray divider.
	 */
	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjReportList> 
	{
		private final Context					m_context;
		private final QAppMgr					mAppMgr;
		private final LayoutInflater			mLayoutInflater;

		ListItemAdapter(Context pContext, QAppMgr pAppMgr) 
		{
			super(pContext, 0);

			m_context = pContext;
			mAppMgr = pAppMgr;
			mLayoutInflater = LayoutInflater.from(pContext);
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent) 
		{
			QObjMgr.ObjReportList item_data = getItem(pPosition);
			ViewItem vItem;
			
			// A new row is inflated and its column views are created and sized here. A recycled
			// row only gets new text, and is resized only while m_bUpdateColumn is set.
			if (pConvertView == null) 
			{
				pConvertView = mLayoutInflater.inflate(R.layout.item_report_list, pParent, false);
				vItem = new ViewItem();
				
				LinearLayout l_Layout = (LinearLayout) pConvertView.findViewById(R.id.ll_report_list_item);
				
				for ( int i = 0; i < REPORT_DATA_COUNT; i++)
				{
					TextView tv_item = new TextView(m_context);
					vItem.tv_text[i] = tv_item;
					
					setTextView(tv_item, i);
					tv_item.setText(item_data.m_Data[i]);
					
					
					TextView tv_space = new TextView(m_context);
					setSpaceTextView(tv_space);
					
					l_Layout.addView(tv_item);
					l_Layout.addView(tv_space);
				}
			
				pConvertView.setTag(vItem);
			} 
			else 
			{
				vItem = (ViewItem) pConvertView.getTag();
				for ( int i = 0; i < REPORT_DATA_COUNT; i++)
				{	
					// Without this check, recycled rows would keep widths from before a resize or
					// a switch of search type.
					if(m_bUpdateColumn)
					{
						updateItemSize(vItem.tv_text[i], i);
					}
					
					vItem.tv_text[i].setText(item_data.m_Data[i]);
				}
			}

			// Alternates two backgrounds by position, so even rows use gray1 and odd rows use
			// gray2.
			int nColorRes = (pPosition % 2 == 0) ? R.drawable.selector_item_gray1 : R.drawable.selector_item_gray2;
			pConvertView.setBackgroundResource(nColorRes);

			return pConvertView;
		}
		
		private void setTextView( TextView _tv, int nIndex)
		{
			_tv.setPadding(5, 7, 0,7);
			_tv.setTextSize(20);
			_tv.setEllipsize(TruncateAt.MARQUEE);
			updateItemSize(_tv, nIndex);
		}
		
		private void setSpaceTextView(TextView _tv)
		{
			_tv.setBackgroundColor(Color.GRAY);
			// A one-pixel wide view that fills the row height acts as the column divider.
			LayoutParams params = new LayoutParams(1, LayoutParams.FILL_PARENT);
			_tv.setLayoutParams(params);
		}
		
		private void updateItemSize( TextView _tv, int nIndex)
		{
			// Picks the width array for the current search type. This is why m_bSearchType is
			// static: the static nested adapter has no reference to the activity.
			int nColumnSize = m_bSearchType ? mAppMgr.m_ArReportColumnSize1[nIndex] : mAppMgr.m_ArReportColumnSize2[nIndex];
			LayoutParams params = new LayoutParams( nColumnSize, LayoutParams.WRAP_CONTENT);
			_tv.setLayoutParams(params);
		}
	}
	
	/**
	 * Dialog ids passed to showDialog. Column widths change in steps of PLUS_COLUMN_SIZE pixels,
	 * within MIN_COLUMN_SIZE and MAX_COLUMN_SIZE.
	 */
	static final int DLG_PROGRESS		= 2;
	static final int DATE_DIALOG_ID 	= 1;
	static final int DLG_COLUMN_SIZE	= 3;	
	static final int PLUS_COLUMN_SIZE	= 5;
	static final int MAX_COLUMN_SIZE	= 300;
	static final int MIN_COLUMN_SIZE	= 100;
	
	/**
	 * Header labels for search type 1 (button search1, request type 0). The loops index this array
	 * up to REPORT_DATA_COUNT, so that count must not exceed its seven entries.
	 */
	static final String [] m_ArColumn1 =		//	배차	출발동	도착동	구분	요금	발주사	탁송료
	{
		"배차","출발동","도착동","구분","요금","발주사","탁송료"
	};

	/**
	 * Header labels for search type 2 (button search2, request type 1), indexed the same way as
	 * m_ArColumn1.
	 */
	static final String [] m_ArColumn2 =		//	날짜	현금건수	현금금액	외상건수	외상금액	탁송료	총합계
	{
		"날짜","현금건수","현금금액","외상건수","외상금액","탁송료","총합계"
	};
	
	Button			m_BtnClose;
	Button			m_BtnColumnMinus;
	Button			m_BtnColumnPlus;
	Button 			m_BtnDateF;
	Button 			m_BtnDateT;
	Button			m_BtnSearch1;
	Button			m_BtnSearch2;
	
	TextSwitcher	m_SwitcherSize;
	
	TextView		m_TvSelectColumn;
	TextView		m_TvColumnTitle;
	
	

	/**
	 * Holds the title and the pending width for the column-size dialog. ShowColumnDialog sets
	 * them, the plus and minus buttons change the width, and saveColumnSize applies it.
	 */
	String 			m_ColumnTitle = "";
	int				m_nTempColumnSize = 0;
	
	ListView		m_ListView;
	ListItemAdapter m_ListAdapter;
	
	LinearLayout	m_Llayout;
	
	/**
	 * True while the start date is being picked and false for the end date, so the one date dialog
	 * knows which fields to use.
	 */
	private boolean m_bDate = true;
	/**
	 * Static, so it outlives any one activity instance; onCreate sets it back to true.
	 */
	private static boolean m_bSearchType = true;
	private static boolean m_bUpdateColumn = false;

	
	
	/**
	 * Today's date as read once in initControl, plus the start (F) and end (T) dates. Months are
	 * zero-based as returned by Calendar.
	 */
	private int 	mYearNow;
	private int 	mMonthNow;
	private int 	mDayNow;
	private int 	mYearF;
	private int 	mMonthF;
	private int 	mDayF;
	private int 	mYearT;
	private int 	mMonthT;
	private int 	mDayT;
	
	
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) 
            {
            	// Stores the picked date in the start or end fields, as chosen by m_bDate, then
            	// enables both search buttons again.
            	if( m_bDate )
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
            	m_BtnSearch1.setEnabled(true);
            	m_BtnSearch2.setEnabled(true);
            }
        };

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// An instance being recreated from saved state closes itself instead of rebuilding the
		// screen.
		if (savedInstanceState != null) 
		{
			finish();
		} 
		else 
		{
			// m_AppMgr must be set before initColumn and initList, because both read the stored
			// column widths from it.
			m_AppMgr = QAppMgr.getInstance(this);
			onSetScreenMode(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST);
			setContentView(R.layout.screen_report_list);
			m_bSearchType = true;	// the headers start with search type 1
			initColumn();
			initList();
			initControl();
		}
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
	}

	/**
	 * Builds the header row. Each label gets its column index as view id and the tag "Column", and
	 * a one-pixel divider tagged "Space" follows it. onClick and updateColumn rely on these ids
	 * and tags.
	 */
	private void initColumn()
	{
		m_Llayout = (LinearLayout) findViewById(R.id.ll_report_list);
		for ( int i = 0; i < REPORT_DATA_COUNT; i++)
		{
			TextView tv_item = new TextView(this);
			tv_item.setId(i);
			tv_item.setTag("Column");
			tv_item.setText(m_ArColumn1[i]);
			tv_item.setPadding(0, 5, 0, 5);
			tv_item.setGravity(Gravity.CENTER);
			tv_item.setTextSize(20);
			tv_item.setTextColor(Color.WHITE);
			tv_item.setBackgroundColor(Color.GRAY);
			tv_item.setEllipsize(TruncateAt.MARQUEE);
			// Header clicks reach the default branch of onClick, which opens the resize dialog for
			// that column.
			tv_item.setOnClickListener(this);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( m_AppMgr.m_ArReportColumnSize1[i], LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(tv_item, params);
			
			TextView tv_space = new TextView(this);
			tv_space.setTag("Space");
			tv_space.setBackgroundColor(Color.WHITE);
			LayoutParams spaceParams = new LayoutParams(1, LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(tv_space, spaceParams);
		}
	}
	
	private void initList() 
	{
		m_ListView = (ListView) findViewById(R.id.lv_items_report_list);
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
		m_ListView.setAdapter(m_ListAdapter);
		m_ListView.setTextFilterEnabled(true);
		m_ListView.setOnItemClickListener(this);
	}
	
	private void initControl()
	{
		m_BtnClose = (Button) findViewById(R.id.btn_report_list_close);
		m_BtnClose.setOnClickListener(this);
		
		m_BtnDateF = (Button)findViewById(R.id.btn_report_list_date_f);
		m_BtnDateF.setOnClickListener(this);
		
		m_BtnDateT = (Button)findViewById(R.id.btn_report_list_date_t);
		m_BtnDateT.setOnClickListener(this);
	
		m_BtnSearch1 = (Button)findViewById(R.id.btn_report_list_search1);
		m_BtnSearch1.setEnabled(true);
		m_BtnSearch1.setOnClickListener(this);
		
		m_BtnSearch2 = (Button)findViewById(R.id.btn_report_list_search2);
		m_BtnSearch2.setEnabled(true);
		m_BtnSearch2.setOnClickListener(this);
        
		// Both dates start as today, and today's values are kept separately for the checks in
		// ReportListSearch.
		final Calendar c = Calendar.getInstance();
        mYearNow = mYearT = mYearF = c.get(Calendar.YEAR);
        mMonthNow = mMonthT = mMonthF = c.get(Calendar.MONTH);
        mDayNow = mDayT = mDayF = c.get(Calendar.DAY_OF_MONTH);
        
        updateDateDisplay(true);
        updateDateDisplay(false);
	}
	
	/**
	 * Relabels and resizes the header for the current search type. It skips the "Space" dividers,
	 * so nIndex counts only columns: children column, divider, column map to indices 0 and 1.
	 */
	private void updateColumn()
	{
		int nCount = m_Llayout.getChildCount();
		int nIndex = 0;
		for ( int i = 0; i < nCount; i++)
		{
			TextView tv = (TextView)m_Llayout.getChildAt(i);
			
			if( tv.getTag().equals("Column"))
			{
				LayoutParams params;
				
				if ( m_bSearchType )
				{
					params = new LinearLayout.LayoutParams( m_AppMgr.m_ArReportColumnSize1[nIndex], LayoutParams.WRAP_CONTENT);
					tv.setText(m_ArColumn1[nIndex]);
				}
				else
				{
					params = new LinearLayout.LayoutParams( m_AppMgr.m_ArReportColumnSize2[nIndex], LayoutParams.WRAP_CONTENT);
					tv.setText(m_ArColumn2[nIndex]);
				}
				
				tv.setLayoutParams(params);
				
				nIndex++;
			}
		}
	}
	
	/**
	 * Applies the pending width to the chosen column and stores it under the current search type.
	 * The header's view id is its column index, as set in initColumn.
	 */
	private void saveColumnSize()
	{
		if( null != m_TvSelectColumn)
		{
			int nColumnIndex = m_TvSelectColumn.getId();
			
			if( m_bSearchType)
			{
				m_AppMgr.m_ArReportColumnSize1[nColumnIndex] = m_nTempColumnSize;
			}
			else
			{
				m_AppMgr.m_ArReportColumnSize2[nColumnIndex] = m_nTempColumnSize;
			}
			LayoutParams params = new LinearLayout.LayoutParams( m_nTempColumnSize, LayoutParams.WRAP_CONTENT);
			m_TvSelectColumn.setLayoutParams(params);
			
			// Set before DrawList so that recycled rows take the new width in getView.
			m_bUpdateColumn = true;
			
			DrawList();
			
			// Hands the activity to m_AppMgr.setSharedData after the width has been stored in the
			// array.
			m_AppMgr.setSharedData(this);
		}
	}
	
    /**
     * Writes the start date (true) or the end date (false) onto its button as year-month-day. One
     * is added to the month because Calendar months start at 0.
     */
    private void updateDateDisplay(boolean bType)
    {
    	if(bType)
    	{
    		m_BtnDateF.setText(
    				new StringBuilder()
    					.append(mYearF).append("-")
                   		.append(pad(mMonthF + 1)).append("-")
                   		.append(pad(mDayF)).append(""));
    	}
    	else
    	{
    		m_BtnDateT.setText(
    				new StringBuilder()
    					.append(mYearT).append("-")
                   		.append(pad(mMonthT + 1)).append("-")
                   		.append(pad(mDayT)).append(""));
    	}
    }
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog.Builder builder;
		
		switch (id) 
		{
			case DATE_DIALOG_ID:
				// Created once. The date shown each time the dialog opens is set later in
				// onPrepareDialog.
				return new DatePickerDialog(this, mDateSetListener, mYearF, mMonthF,mDayF);
			case DLG_PROGRESS:
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("데이타 로딩중...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				return progressDialog;
			case DLG_COLUMN_SIZE:
				LayoutInflater factory = LayoutInflater.from(this);		    
				// The dialog layout is inflated only once, so the views found here are kept in
				// fields and refreshed on every showing in onPrepareDialog.
				final View textColumnView = factory.inflate(R.layout.popup_column, null);
				
				m_TvColumnTitle = (TextView)textColumnView.findViewById(R.id.tv_column_title);
				
				m_SwitcherSize = (TextSwitcher)textColumnView.findViewById(R.id.switcher_column_size);
				m_SwitcherSize.setFactory(this);
				Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				m_SwitcherSize.setInAnimation(in);
				m_SwitcherSize.setOutAnimation(out);
				
		        //스위쳐 버튼 설정	
				m_BtnColumnMinus = (Button)textColumnView.findViewById(R.id.btn_column_size_minus);
				m_BtnColumnMinus.setOnClickListener(this);
				m_BtnColumnPlus = (Button)textColumnView.findViewById(R.id.btn_column_size_plus);
				m_BtnColumnPlus.setOnClickListener(this);
				
												    
				builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("사이즈 변경")
					.setView(textColumnView)
					.setPositiveButton("저 장", new DialogInterface.OnClickListener() 
					{
							public void onClick(DialogInterface dialog, int whichButton){
							// Stores the width before closing. The negative button closes without
							// saving, so the pending width is dropped.
							saveColumnSize();
							dismissDialog(DLG_COLUMN_SIZE);
						}
					})
					.setNegativeButton("닫 기", new DialogInterface.OnClickListener() 
					{
							public void onClick(DialogInterface dialog, int whichButton){
							dismissDialog(DLG_COLUMN_SIZE);
						}
					});				
				return builder.create();				
		}
		return null;
	}
	
	/**
	 * Runs before each showing of a dialog. It loads the date being edited, or the column title
	 * and pending width.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
       
		switch (id) 
		{	
			case DATE_DIALOG_ID:
				if( m_bDate )
				{
					((DatePickerDialog)dialog).updateDate(mYearF, mMonthF, mDayF);
				}
				else
				{
					((DatePickerDialog)dialog).updateDate(mYearT, mMonthT, mDayT);
				}
				break;
			case DLG_COLUMN_SIZE:
				m_TvColumnTitle.setText(m_ColumnTitle);
				// Sets both buttons from the starting width, which comes from the header's current
				// layout width and so can already sit at a limit.
				m_BtnColumnPlus.setEnabled( m_nTempColumnSize < MAX_COLUMN_SIZE);
				m_BtnColumnMinus.setEnabled( m_nTempColumnSize > MIN_COLUMN_SIZE);
				updateColumnSizeText();
				break;
		}
	}
	
	private void updateColumnSizeText() 
	{
		m_SwitcherSize.setText(String.valueOf(m_nTempColumnSize));
	}
	
	/**
	 * Shows every field of the tapped row as "[label] : value" lines, with labels for the current
	 * search type.
	 */
	public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pID) 
	{
		QObjMgr.ObjReportList obj = m_ListAdapter.getItem(pPosition);
		
		StringBuffer strMsg = new StringBuffer();
		for ( int i = 0; i < REPORT_DATA_COUNT; i++)
		{
			if( m_bSearchType)
				strMsg.append("["+m_ArColumn1[i] + "] : " + obj.m_Data[i] + "\n");
			else
				strMsg.append("["+m_ArColumn2[i] + "] : " + obj.m_Data[i] + "\n");
		}
		QUserAlert.showAlert(this, "상세정보", strMsg, null);
	}
	
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			// Width 110 becomes 105 with the minus button still enabled. The next press makes it
			// 100, which meets MIN_COLUMN_SIZE and disables the button.
			case R.id.btn_column_size_minus:
			{
				int nTemp =  m_nTempColumnSize-PLUS_COLUMN_SIZE;
				if ( MIN_COLUMN_SIZE >= nTemp)
					m_BtnColumnMinus.setEnabled(false);
				m_BtnColumnPlus.setEnabled(true);
				
				m_nTempColumnSize -= PLUS_COLUMN_SIZE;
				updateColumnSizeText();
			}
				break;
			case R.id.btn_column_size_plus:
			{
				// Width 295 becomes 300, which meets MAX_COLUMN_SIZE and disables plus. Either
				// step re-enables the opposite button.
				int nTemp =  m_nTempColumnSize+PLUS_COLUMN_SIZE;
				if (MAX_COLUMN_SIZE <= nTemp )
					m_BtnColumnPlus.setEnabled(false);
				m_BtnColumnMinus.setEnabled(true);
				
				m_nTempColumnSize += PLUS_COLUMN_SIZE;
				updateColumnSizeText();
			}
				break;
			case R.id.btn_report_list_date_f:
			{
				m_bDate = true;
				showDialog(DATE_DIALOG_ID);
			}
				break;
			case R.id.btn_report_list_date_t:
			{
				m_bDate = false;
				showDialog(DATE_DIALOG_ID);
			}
				break;
			case R.id.btn_report_list_search1:
			{
				// Sets the type before the search so later drawing uses the right widths and
				// labels. The search-type buttons toggle whatever ReportListSearch decides, and
				// picking a date enables both again.
				m_bUpdateColumn = true;
				m_bSearchType = true;
				ReportListSearch(0);
				m_BtnSearch1.setEnabled(false);
				m_BtnSearch2.setEnabled(true);
			}
				break;
			case R.id.btn_report_list_search2:
			{
				m_bUpdateColumn = true;
				m_bSearchType = false;
				ReportListSearch(1);
				m_BtnSearch1.setEnabled(true);
				m_BtnSearch2.setEnabled(false);
			}
				break;
			case R.id.btn_report_list_close:
			{
				finish();
			}
				break;
			// Any other click comes from a header label, whose id is a column index and not one of
			// the ids above.
			default:
			{
				ShowColumnDialog((TextView)view);
			}
				break;
		}
	}
	
	private void ShowColumnDialog(TextView tv)
	{
		// Cleared so rows drawn while the dialog is open are not resized; saveColumnSize sets it
		// again.
		m_bUpdateColumn = false;
		
		m_TvSelectColumn = tv;
		m_ColumnTitle = "변경컬럼 : "+ tv.getText().toString();
		m_nTempColumnSize = tv.getLayoutParams().width;
		showDialog(DLG_COLUMN_SIZE);
	}
	
	private void ReportListSearch( int nSerarchType)
	{
		// Packs each date into a yyyyMMdd-shaped integer: year times 10000, plus month number
		// times 100, plus day. January day 5 ends in 0105.
		int nDateNow = (mYearNow*10000)+((mMonthNow+1)*100)+mDayNow;
		int nDateF = (mYearF*10000)+((mMonthF+1)*100)+mDayF;
		int nDateT = (mYearT*10000)+((mMonthT+1)*100)+mDayT;
		
		// getDiffByDay(a, b) gives a minus b in days, so a negative value means the start lies
		// after today.
		long nDiffDay = getDiffByDay( nDateNow, nDateF);
		if( nDiffDay < 0 )	//현재시간과 비교
		{
			QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
		}
		else if( getDiffByDay( nDateNow, nDateT) < 0 )
		{
			QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
		}
		else
		{
			// Start minus end is negative when the end is later. A three-day span gives -3, so
			// type 0 rejects spans over 7 days and type 1 rejects spans over 31.
			nDiffDay = getDiffByDay( nDateF, nDateT);
			if( 0 == nSerarchType)
			{
				if( nDiffDay < -7 )	//시작날과 종료일 비교
				{
					QUserToast.showToast(this, "7일 이내로 선택해 주세요.");
					return;
				}
			}
			else
			{
				if( nDiffDay < -31 )	//시작날과 종료일 비교
				{
					QUserToast.showToast(this, "31일 이내로 선택해 주세요.");
					return;
				}
			}
			
			
			// A positive value means the start is after the end. Otherwise the request is sent,
			// and the progress dialog stays until onRecvReportList closes it.
			if( nDiffDay > 0)
				QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
			else
			{
				m_AppMgr.sendReportSearch(nDateF, nDateT, nSerarchType);
				showDialog(DLG_PROGRESS);
			}
		}
	}
	
	/**
	 * Parses both packed integers as yyyyMMdd and divides the millisecond difference by one day;
	 * integer division truncates toward zero.
	 */
	private long getDiffByDay(long beginDay, long endDay){
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

	    Date DateF = null;
	    Date DateT = null;

		try {
			DateF = formatter.parse(String.valueOf(beginDay));
			DateT = formatter.parse(String.valueOf(endDay));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	    long diff = DateF.getTime() - DateT.getTime();
	    
	    return diff / (60 *60 *1000*24);
	}
	
	
	/**
	 * Pads to two digits for the date buttons, so 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) 
	{
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	/**
	 * Relabels the header first so the columns match the search type that produced the data, then
	 * fills the rows and closes the progress dialog.
	 */
	@Override
	public void onRecvReportList(Message msg) 
	{
		updateColumn();
		
		DrawList();
		
		dismissDialog(DLG_PROGRESS);
		
	}
	
	/**
	 * Replaces the adapter contents with the current m_AppMgr.m_Data.ListReportList, pausing 10 ms
	 * per item. It then puts the count into the title and a toast.
	 */
	public void DrawList()
	{
		m_ListAdapter.clear();
		int nTotalCnt = m_AppMgr.m_Data.ListReportList.size();
		for ( int index = 0; index < nTotalCnt; index++)
		{
			QObjMgr.ObjReportList obj = m_AppMgr.m_Data.ListReportList.get(index);
			m_ListAdapter.add(obj);
			threadSleep(10);
		}
			
		m_ListAdapter.notifyDataSetChanged();
		
		String strTitle = String.format("%s[검색 : %d 건]", getString(R.string.title_report_list), nTotalCnt);
		
		String strMsg = String.format("총 [ %d ] 건 조회되었습니다.\n\n당일내역은 검색되지 않습니다.", nTotalCnt);
		
		setTitle(strTitle);
		
		QUserToast.showToast(this, strMsg);
	}
	
	/**
	 * Factory for the size switcher. Each value it shows appears in a new centered white TextView
	 * that fades in.
	 */
	public View makeView() 
	{
		TextView t = new TextView(this);
		
		t.setGravity(Gravity.CENTER);
		t.setTextSize(36);
		t.setTextColor(Color.WHITE);
		
		return t;
	}
	
	/**
	 * Sleeps on the calling thread and ignores any exception, an interruption included.
	 */
	private void threadSleep(int _iTime)
	{
		try 
		{
			Thread.sleep(_iTime);
		} 
		catch (Exception _e) {}		
		
	}
}
