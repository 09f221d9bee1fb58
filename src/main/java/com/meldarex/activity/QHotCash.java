/*
 * An Android screen that lists report rows in three columns (date, amount, content) under a header
 * row of tappable cells, and lets the user resize a column, search by a date range or open an
 * immediate-withdrawal dialog. The second search button checks the two picked dates and sends a
 * range search through the shared manager, then shows a progress dialog; when a reply arrives at
 * onRecvHotCash, the header is relaid, the list is redrawn from the manager's data and the
 * progress dialog closes. Column widths live in the manager's two arrays, and m_bSearchType picks
 * which one applies. The static adapter reads that flag and m_bUpdateColumn. ShowColumnDialog must
 * fill m_nTempColumnSize and m_ColumnTitle before showDialog, because onPrepareDialog reads them.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;
import com.meldarex.usercontorl.QUserAlert;
import com.meldarex.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * onClick dispatches on view id; any clicked view whose id matches no case, such as a header cell,
 * is cast to TextView and opens the size dialog.
 */
public class QHotCash extends QBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory
{
	// Column 최소 100 ~ 최대 300
	final static int MIN_COLUMN_SIZE = 100;
	/**
	 * The width limits are kept only by enabling and disabling the plus and minus buttons; with a
	 * step of 5, going from 100 to 300 takes 40 presses.
	 */
	final static int MAX_COLUMN_SIZE = 300;
	/**
	 * One step size, used both to grow and to shrink a column.
	 */
	final static int PLUS_COLUMN_SIZE = 5;

	/**
	 * Index i names data field m_Data[i] and width slot i; initColumn indexes these arrays up to
	 * REPORT_HOTMONEY_DATA_COUNT, so each needs at least that many entries.
	 */
	final static String [] m_ArColumn1 = {"날짜", "금액", "내용"};
	final static String [] m_ArColumn2 = {"날짜", "금액", "내용"};

	EditText editCallMoney = null;
	Button m_BtnDateF, m_BtnDateT, m_BtnSearch1, m_BtnSearch2, m_BtnClose;
	TextSwitcher m_SwitcherSize;
	TextView m_TvColumnTitle = null;
	String m_ColumnTitle = "";
	LinearLayout m_Llayout = null;
	Button m_BtnColumnMinus, m_BtnColumnPlus;
	/**
	 * Working width edited by the plus and minus buttons; it is copied from the tapped header's
	 * layout width and reaches the manager only through saveColumnSize, so closing the dialog
	 * drops it.
	 */
	int m_nTempColumnSize = 0;	// 임시보관용

	/**
	 * These are static so the static ListItemAdapter can read them. m_bUpdateColumn also
	 * outlives this activity instance and keeps its value into the next one; onCreate sets
	 * m_bSearchType back to the first mode.
	 */
	private static boolean m_bSearchType = true;
	/**
	 * Set true by a search or a saved width and false when the size dialog opens; recycled list
	 * rows reapply widths only while it is true.
	 */
	private static boolean m_bUpdateColumn = false;

	ListView m_ListView = null;
	ListItemAdapter m_ListAdapter = null;
	/**
	 * Header cell being resized; its id is the column index that saveColumnSize writes.
	 */
	TextView m_TvSelectColumn = null;

	/**
	 * Ids for the showDialog, onCreateDialog and onPrepareDialog pair: a dialog is built once and
	 * prepared on each show, except the withdrawal dialog, which removeDialog throws away so the
	 * next show builds it again.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int DLG_PROGRESS = 2;
	static final int DLG_COLUMN_SIZE = 3;
	static final int DLG_MYMONEY_CALL = 4;

	/**
	 * F is the start date, T the end date and Now the day the screen opened; months are 0-based as
	 * Calendar gives them.
	 */
	private int mYearF;
	private int mMonthF;
	private int mDayF;
	private int mYearT;
	private int mMonthT;
	private int mDayT;
	private int mYearNow;
	private int mMonthNow;
	private int mDayNow;
	/**
	 * Which date button opened the picker: true for the start date, false for the end date.
	 */
	private boolean m_bDate = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Case when inactive application cactching
		if (savedInstanceState != null)
		{
			// A non-null bundle means the system is recreating the screen, so it closes instead of
			// restoring state.
			finish();
			return ;
		}

		//Common Application
		m_AppMgr = QAppMgr.getInstance(this);

		onSetScreenMode(QPTCMgr.SCREEN_MODE.HOTCASH);

		setContentView(R.layout.screen_hotcash);

		// initColumn must follow setContentView, because it looks up the header layout and reads
		// widths from m_AppMgr.
		m_bSearchType = true;	// the headers start with the first mode
		initColumn();
		initList();
		initControl();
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
		if(m_hViewEvent != null)
			m_hViewEvent = null;
		if(m_hRecvEvent != null)
			m_hRecvEvent = null;

	}

	private void initColumn()
	{
		// The header row alternates a column cell and a 1-pixel white spacer, so the children run
		// Column, Space, Column, Space and so on; the tags let updateColumn tell them apart.
		m_Llayout = (LinearLayout)findViewById(R.id.ll_hot_report_list);

		for(int i = 0 ; i < QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
		{
			//Column
			TextView textView = new TextView(this);
			// The id is the column index, which saveColumnSize later reads back from the selected
			// cell.
			textView.setId(i);
			textView.setTag("Column");
			textView.setText(m_ArColumn1[i]);
			textView.setPadding(0, 5, 0, 5);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(20);
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.GRAY);
			textView.setEllipsize(TruncateAt.MARQUEE);
			textView.setOnClickListener(this);

			// The first-mode widths are used because onCreate has just set m_bSearchType to true.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					m_AppMgr.m_ArHotReportColumnSize1[i], LinearLayout.LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(textView, p);

			//Space
			TextView textSpace = new TextView(this);
			textSpace.setTag("Space");
			textSpace.setBackgroundColor(Color.WHITE);

			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(1,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			m_Llayout.addView(textSpace, p2);
		}
	}

	private void initList()
	{
		//Report list(Item)
		m_ListView = (ListView)findViewById(R.id.lv_items_hot_report_list);

		//setting adapter
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
        m_ListView.setAdapter(m_ListAdapter);
        m_ListView.setTextFilterEnabled(true);
        m_ListView.setOnItemClickListener(this);
	}

	private void initControl()
	{
		//닫기버튼
		m_BtnClose = (Button)findViewById(R.id.btn_report_list_close);
		m_BtnClose.setOnClickListener(this);

		//날짜 버튼
		m_BtnDateF = (Button)findViewById(R.id.btn_report_list_date_f);
		m_BtnDateF.setOnClickListener(this);
		m_BtnDateT = (Button)findViewById(R.id.btn_report_list_date_t);
		m_BtnDateT.setOnClickListener(this);

		//검색 버튼
		m_BtnSearch1 = (Button)findViewById(R.id.btn_report_list_search1);
		m_BtnSearch1.setEnabled(true);
		m_BtnSearch1.setOnClickListener(this);
		m_BtnSearch2 = (Button)findViewById(R.id.btn_report_list_search2);
		m_BtnSearch2.setEnabled(true);
		m_BtnSearch2.setOnClickListener(this);

		//최초 날짜 설정
		final Calendar c = Calendar.getInstance();
		// All three dates start at today, so a search right away covers a single day.
		mYearT = mYearF = mYearNow = c.get(Calendar.YEAR);
		mMonthT = mMonthF = mMonthNow = c.get(Calendar.MONTH);
		mDayT = mDayF = mDayNow = c.get(Calendar.DAY_OF_MONTH);

		// 돈버는이야기 날짜 표시
		updateDateDisplay(true);
		updateDateDisplay(false);

		// 즉시출금 정보 조회
		m_AppMgr.sendCmd(11012);

		// m_nPossibleMoney is read right after the query is sent; a value of -1 disables the
		// withdrawal button and shows the notice.
		if( m_AppMgr.m_nPossibleMoney == -1 )
		{
			QUserAlert.showAlert(this, "즉시출금", "출금 대상자가 아닙니다!\n 사무실에 문의하세요!", null );
			m_BtnSearch1.setEnabled(false);
		}

	}

	@SuppressWarnings("deprecation")
	private void updateColumn()
	{
		// Header children are walked with a separate column counter: child 0 is column 0, child 2
		// is column 1 and child 4 is column 2, while spacers are skipped.
		int nCount = m_Llayout.getChildCount();
		int nColumnIdx = 0;
		for(int i=0; i<nCount; i++)
		{
			TextView tv = (TextView)m_Llayout.getChildAt(i);
			// Spacers are TextViews too, so the cast holds; only the tag separates them from
			// columns.
			if(!tv.getTag().equals("Column"))
				continue;

			LinearLayout.LayoutParams p;

			if(m_bSearchType)
			{
				p = new LinearLayout.LayoutParams(m_AppMgr.m_ArHotReportColumnSize1[nColumnIdx],
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setText(m_ArColumn1[nColumnIdx]);
			}
			else
			{
				p = new LinearLayout.LayoutParams(m_AppMgr.m_ArHotReportColumnSize2[nColumnIdx],
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setText(m_ArColumn2[nColumnIdx]);
			}

			tv.setLayoutParams(p);
			nColumnIdx++;
		}
	}

	@SuppressWarnings("deprecation")
	private void saveColumnSize()
	{
		// Saving when no header cell has been picked does nothing.
		if(m_TvSelectColumn == null)
			return;

		int nColumnIndex = m_TvSelectColumn.getId();

		if(m_bSearchType)
			m_AppMgr.m_ArHotReportColumnSize1[nColumnIndex] = m_nTempColumnSize;
		else
			m_AppMgr.m_ArHotReportColumnSize2[nColumnIndex] = m_nTempColumnSize;

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(m_nTempColumnSize,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		m_TvSelectColumn.setLayoutParams(p);
		// The flag is raised before DrawList so recycled rows in the adapter pick up the new
		// width.
		m_bUpdateColumn = true;
		DrawList();
		m_AppMgr.setSharedData(this);
	}

	//돈버는 이야기
	private void updateDateDisplay(boolean bType)
	{
		// The month index gets 1 added and is zero-padded: month index 2 and day 5 give "-03-05"
		// after the year.
		if(bType)	// 본인희망 날짜 앞 날짜
		{
			m_BtnDateF.setText(
					new StringBuilder()
							// Month is 0 based so add 1
							.append(mYearF).append("-")
							.append(pad(mMonthF + 1)).append("-")
							.append(pad(mDayF)).append("")
			);
		}
		else		// 본인희망 날짜 뒷 날짜
		{
			m_BtnDateT.setText(
					new StringBuilder()
							// Month is 0 based so add 1
							.append(mYearT).append("-")
							.append(pad(mMonthT + 1)).append("-")
							.append(pad(mDayT)).append("")
			);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlgDetails = null;
		switch (id)
		{
			case DATE_DIALOG_ID:
				// The picker is built once with the start date; onPrepareDialog moves it to
				// whichever date was asked for.
				dlgDetails = new DatePickerDialog(this,
						mDateSetListener,
						mYearF, mMonthF, mDayF);
				break;
			case DLG_PROGRESS:
				// This dialog is closed by onRecvHotCash when the search reply comes in.
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage("데이타 로딩중...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dlgDetails = dialog;
				break;
			case DLG_COLUMN_SIZE:
			{
				// The dialog's views are kept in fields so onPrepareDialog and onClick can update
				// them; setFactory must come before any setText, which builds its views through
				// makeView.
				View textColumnView = LayoutInflater.from(this).inflate(R.layout.popup_column, null);
				m_TvColumnTitle = (TextView)textColumnView.findViewById(R.id.tv_column_title);
				m_SwitcherSize = (TextSwitcher)textColumnView.findViewById(R.id.switcher_column_size);
				m_SwitcherSize.setFactory(this);

				Animation in = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_in);
				Animation out = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out);
				m_SwitcherSize.setInAnimation(in);
				m_SwitcherSize.setOutAnimation(out);

				m_BtnColumnMinus = (Button)textColumnView.findViewById(R.id.btn_column_size_minus);
				m_BtnColumnMinus.setOnClickListener(this);
				m_BtnColumnPlus = (Button)textColumnView.findViewById(R.id.btn_column_size_plus);
				m_BtnColumnPlus.setOnClickListener(this);

				// Save writes the working width back and closes; Close only dismisses, so the
				// working value is dropped.
				dlgDetails = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("사이즈 변경")
						.setView(textColumnView)
						.setPositiveButton("저 장", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								saveColumnSize();
								dismissDialog(DLG_COLUMN_SIZE);
							}
						})
						.setNegativeButton("닫 기", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dismissDialog(DLG_COLUMN_SIZE);
							}
						})
						.create();
			}
			break;
			case DLG_MYMONEY_CALL:
			{
				//즉시출금
				LayoutInflater factory = LayoutInflater.from(this);
				View dialogview = factory.inflate(R.layout.popup_report_mymoney,null);
				AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
				dialogbuilder.setTitle("즉시출금");
				dialogbuilder.setView(dialogview);
				dlgDetails =  dialogbuilder.create();
				// The dialog can't be cancelled by back; only its own buttons close it.
				dlgDetails.setCancelable(false);
			}
		}
		return dlgDetails;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
			case DATE_DIALOG_ID:
				// m_bDate decides whether the picker shows the start date or the end date.
				if(m_bDate)
					((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
				else
					((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
				break;
			case DLG_COLUMN_SIZE:
				m_TvColumnTitle.setText(m_ColumnTitle);
				// Each button is enabled only while a step still fits: a width of 300 disables
				// plus and a width of 100 disables minus.
				m_BtnColumnPlus.setEnabled(m_nTempColumnSize < MAX_COLUMN_SIZE);
				m_BtnColumnMinus.setEnabled(m_nTempColumnSize > MIN_COLUMN_SIZE);
				updateColumnSizeText();
				break;
			case DLG_MYMONEY_CALL:
			{
				//즉시출금
				LayoutInflater factory = LayoutInflater.from(this);
				View dialogview = factory.inflate(R.layout.popup_report_mymoney,null);
				AlertDialog mymoneyalert = (AlertDialog)dialog;

				// The views are looked up on the dialog built in onCreateDialog, and listeners are
				// bound again on each show.
				final TextView ntotalmoney = (TextView)mymoneyalert.findViewById(R.id.txt_ntotalmoney);
				final TextView nPossibleMoney = (TextView)mymoneyalert.findViewById(R.id.txt_nPossibleMoney);
				ntotalmoney.setText(" "+QUtilMgr.formatMoney(m_AppMgr.m_nTotalMoney));
				nPossibleMoney.setText(" "+QUtilMgr.formatMoney(m_AppMgr.m_nPossibleMoney));
				nPossibleMoney.setTextColor(Color.BLUE);
				ntotalmoney.setTextColor(Color.BLUE);

				editCallMoney = (EditText)mymoneyalert.findViewById(R.id.txt_outmoney);
				final Button accept = (Button)mymoneyalert.findViewById(R.id.btn_mymoneyok);
				final Button cancelbutton = (Button)mymoneyalert.findViewById(R.id.btn_mymoneycancel);

				accept.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						// 출금 가능금액 확인
						if(m_AppMgr.m_nPossibleMoney > m_AppMgr.m_nTotalMoney)
						{
							Toast.makeText(QHotCash.this, "출금 가능금액이 아닙니다!\n 사무실에 문의하세요!", Toast.LENGTH_LONG).show();
							return;
						}

						// 비어 있거나 숫자가 아닌 입력은 0으로 처리
						int nCallMoney = 0;
						try { nCallMoney = Integer.parseInt(editCallMoney.getText().toString()); }
						catch (NumberFormatException e) { nCallMoney = 0; }

						// With 5000 withdrawable, an input of 7000 only shows a toast, 3000 sends
						// command 11010, and blank or non-numeric text becomes 0 and asks for an
						// amount.
						if(nCallMoney > m_AppMgr.m_nPossibleMoney)	// 출금 가능금액 초과
							Toast.makeText(QHotCash.this, "출금 가능금액이 아닙니다!\n 사무실에 문의하세요!", Toast.LENGTH_LONG).show();
						else if(nCallMoney > 0)
						{
							m_AppMgr.sendCmd(11010, nCallMoney);
							// removeDialog, not dismissDialog, so the next show builds the dialog
							// again with an empty amount field.
							removeDialog(DLG_MYMONEY_CALL);
						}
						else
							Toast.makeText(QHotCash.this, "금액을 입력하세요", Toast.LENGTH_SHORT).show();
					}
				});

				cancelbutton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						removeDialog(DLG_MYMONEY_CALL);
					}
				});
			}
		}
	}

	private void updateColumnSizeText()
	{
		m_SwitcherSize.setText(String.valueOf(m_nTempColumnSize));
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////

	//Event
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The detail alert lists one "[label] : value" line per field, using the labels of the
		// current mode.
		QObjMgr.ObjHotMoneyReportList obj = m_ListAdapter.getItem(position);

		StringBuffer strMsg = new StringBuffer();
		for(int i=0; i<QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
		{
			if(m_bSearchType)
				strMsg.append("[" + m_ArColumn1[i] + "] : " + obj.m_Data[i] + "\n");
			else
				strMsg.append("[" + m_ArColumn2[i] + "] : " + obj.m_Data[i] + "\n");
		}

		QUserAlert.showAlert(this, "상세정보", strMsg, null);

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_column_size_minus:
			{
				// The step that reaches the minimum disables minus first: 105 gives 100, minus
				// turns off, and the width becomes 100.
				int nTemp = m_nTempColumnSize - PLUS_COLUMN_SIZE;

				if(MIN_COLUMN_SIZE >= nTemp)
					m_BtnColumnMinus.setEnabled(false);

				m_BtnColumnPlus.setEnabled(true);

				m_nTempColumnSize -= PLUS_COLUMN_SIZE;
				updateColumnSizeText();
			}
			break;

			case R.id.btn_column_size_plus:
			{
				int nTemp = m_nTempColumnSize + PLUS_COLUMN_SIZE;

				// Likewise 295 plus 5 reaches 300, which disables plus before the width is stored.
				if(MAX_COLUMN_SIZE <= nTemp)
					m_BtnColumnPlus.setEnabled(false);

				m_BtnColumnMinus.setEnabled(true);

				m_nTempColumnSize += PLUS_COLUMN_SIZE;
				updateColumnSizeText();
			}
			break;

			case R.id.btn_report_list_date_f:	// 본인일하고 싶은 처음 날짜
				m_bDate = true;
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.btn_report_list_date_t:	// 본인일하고 싶은 두번째 날짜
				m_bDate = false;
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.btn_report_list_search1:	 // 내돈 검색
				// Eligibility is queried again before the withdrawal dialog opens; the two search
				// buttons are toggled so only the other mode stays enabled.
				m_AppMgr.sendCmd(11012);

				if( m_AppMgr.m_nPossibleMoney == -1 )
				{
					QUserAlert.showAlert(this, "즉시출금", "즉시 출금 대상자가 아닙니다!\n 사무실에 문의하세요!", null );
					break;
				}

				m_bUpdateColumn = true;
				m_bSearchType = true;
				showDialog(DLG_MYMONEY_CALL);

				m_BtnSearch1.setEnabled(false);
				m_BtnSearch2.setEnabled(true);
				break;
			case R.id.btn_report_list_search2:	// 돈버는이야기
				// Switches to the second mode and sends the range search through ReportListSearch
				// with a non-zero type.
				m_bUpdateColumn = true;
				m_bSearchType = false;
				ReportListSearch(1);

				m_BtnSearch1.setEnabled(true);
				m_BtnSearch2.setEnabled(false);
				break;
			case R.id.btn_report_list_close:
				finish();
				break;

			default:
				ShowColumnDialog((TextView)v);
				break;
		}
	}


	private void ShowColumnDialog(TextView tv)
	{
		// The flag is cleared so recycled rows keep their widths until a save raises it again; the
		// starting width is the pixel width held in the cell's layout params.
		m_bUpdateColumn = false;

		m_TvSelectColumn = tv;
		m_ColumnTitle = "변경컬럼 : " + tv.getText().toString();
		m_nTempColumnSize = tv.getLayoutParams().width;
		showDialog(DLG_COLUMN_SIZE);
	}

	// 돈버는 이야기 리스트 검색
	private void ReportListSearch(int nSerarchType)
	{
		// Dates are packed as yyyymmdd integers: year Y, month index 2 and day 5 give Y*10000 +
		// 305, which is the form getDiffByDay parses.
		int nDateNow = mYearNow * 10000 + (mMonthNow + 1) * 100 + mDayNow;
		int nDateF = mYearF * 10000 + (mMonthF + 1) * 100 + mDayF;
		int nDateT = mYearT * 10000 + (mMonthT + 1) * 100 + mDayT;

		// getDiffByDay(a, b) is a minus b in days, so it is negative when b is later; a start date
		// after today is refused here.
		long nDiffDay = getDiffByDay(nDateNow, nDateF);
		if (nDiffDay < 0)
		{
			QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
		}
		else if (getDiffByDay(nDateNow, nDateT) < 0)
		{
			QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
		}
		else
		{
			// Start minus end: zero or less means the start is not after the end, and below -63
			// means a span longer than 63 days, so a start 70 days before the end gives -70 and is
			// refused.
			nDiffDay = getDiffByDay(nDateF, nDateT);
			// A type of 0 only validates the dates and sends no search request, and neither does a
			// start after the end.
			if (nSerarchType != 0 && nDiffDay <= 0)
			{
				if (nDiffDay < -63)
				{
					QUserToast.showToast(this, "63일 이내로 선택해 주세요.");
					return;
				}

				m_AppMgr.sendHotMoneySearch(nDateF, nDateT);
				showDialog(DLG_PROGRESS);
			}
			// A positive difference means the start falls after the end.
			if (nDiffDay > 0)
			{
				QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
			}
		}
	}

	// 날수[값이크면-, 값이작으면+]
	private long getDiffByDay(long beginDay, long endDay)
	{
		// Both values are parsed as yyyyMMdd and their millisecond gap is divided by one day with
		// integer division, so dates 10 days apart give plus or minus 10.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		Date DateF = null;
		Date DateT = null;
		try
		{
			DateF = formatter.parse(String.valueOf(beginDay));
			DateT = formatter.parse(String.valueOf(endDay));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return (DateF.getTime() - DateT.getTime()) / (1000 * 60 * 60 * 24);
	}

	//돈버는 이야기
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		// The picked date is stored as the start or the end according to m_bDate, that button's
		// label is refreshed, and both search buttons are enabled again.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			if (m_bDate)			// 본인일하고 싶은 처음 날짜
			{
				mYearF = year;
				mMonthF = monthOfYear;
				mDayF = dayOfMonth;
			}
			else					// 본인일하고 싶은 두번째 날짜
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

	private static String pad(int c)
	{
		// Single digits get a leading zero: 7 becomes "07" and 12 stays "12".
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	public void onRecvHotCash(Message msg)
	{
		// Headers are relaid first so their widths match the mode the rows will use.
		updateColumn();
		DrawList();
		dismissDialog(DLG_PROGRESS);
	}

	public void DrawList()
	{
		// The adapter is refilled from the manager's current list, and the title and toast show
		// the row count.
		m_ListAdapter.clear();

		int nTotalCnt = m_AppMgr.m_Data.ListHotMoneyReportList.size();
		for(int index=0; index<nTotalCnt; index++)
		{
			QObjMgr.ObjHotMoneyReportList obj = m_AppMgr.m_Data.ListHotMoneyReportList.get(index);
			m_ListAdapter.add(obj);
		}

		m_ListAdapter.notifyDataSetChanged();

		//- Notify Message
		String strTitle = String.format("%s[검색 : %d 건]", getString(R.string.title_report_list), nTotalCnt);
		String strMsg = String.format("총 [ %d ] 건 조회되었습니다.\n\n당일내역은 검색되지 않습니다.", nTotalCnt);

		setTitle(strTitle);
		QUserToast.showToast(this, strMsg);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	public View makeView()
	{
		// Factory for the size switcher, which asks for one view for each of its two children.
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(36);
		t.setTextColor(Color.WHITE);
		return t;
	}

	private static class ViewItem
	{
		/**
		 * Cells of one row in column order, kept as the row's tag for reuse.
		 */
		private TextView[] tv_text = new TextView[QObjMgr.REPORT_HOTMONEY_DATA_COUNT];
	}

	/**
	 * Static, so it reaches the mode flags only through the static fields; resource 0 is passed
	 * because getView inflates its own layout.
	 */
	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjHotMoneyReportList>
	{
		private final Context m_context;
		private final LayoutInflater mLayoutInflater;
		private final QAppMgr mAppMgr;

		ListItemAdapter(Context context, QAppMgr appMgr)
		{
			super(context, 0);
			m_context = context;
			mAppMgr = appMgr;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
        	QObjMgr.ObjHotMoneyReportList item = getItem(position);
            // A new row gets one cell and one spacer per column, with widths from the current
            // mode.
            if (convertView == null)
            {
				convertView = mLayoutInflater.inflate(R.layout.item_report_list, parent, false);

				ViewItem vItem = new ViewItem();
				LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.ll_report_list_item);
				for(int i=0; i<QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
				{
					//뷰설정
					TextView tv = new TextView(m_context);
					vItem.tv_text[i] = tv;
					setTextView(tv, i);
					tv.setText(item.m_Data[i]);

					//구분선 설정
					TextView tvSpace = new TextView(m_context);
					setSpaceTextView(tvSpace);

					layout.addView(tv);
					layout.addView(tvSpace);
				}

            	convertView.setTag(vItem);
            }
            else
            {
            	ViewItem vItem = (ViewItem)convertView.getTag();
            	for(int i=0; i<QObjMgr.REPORT_HOTMONEY_DATA_COUNT; i++)
	            {
            		//컬럼변경이 생길경우
            		if(m_bUpdateColumn)
            			updateItemSize(vItem.tv_text[i], i);

            		vItem.tv_text[i].setWidth(150);
            		vItem.tv_text[i].setTextSize(20);
            		vItem.tv_text[i].setText(item.m_Data[i]);
            	}
            }

            //Backgound color
			int nColorRes;
			// Even positions get the first gray selector and odd positions the second, so rows
			// alternate.
			if(position % 2 == 0)
				nColorRes = R.drawable.selector_item_gray1;
			else
				nColorRes = R.drawable.selector_item_gray2;

			convertView.setBackgroundResource(nColorRes);
			return convertView;
		}

		private void setTextView(TextView tv, int nIndex)
		{
			tv.setPadding(5, 7, 0, 7);
	        tv.setTextSize(20);
	        tv.setEllipsize(TruncateAt.MARQUEE);
	        updateItemSize(tv, nIndex);
		}

		@SuppressWarnings("deprecation")
		private void setSpaceTextView(TextView tv)
		{
			tv.setBackgroundColor(Color.GRAY);
			// A 1-pixel divider that fills the row's height.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
			tv.setLayoutParams(p);
		}

		@SuppressWarnings("deprecation")
		private void updateItemSize(TextView tv, int nIndex)
		{
			int nColumnSize;
			// The width array is chosen by the current mode, the same rule updateColumn uses for
			// the header.
			if(m_bSearchType)
				nColumnSize = mAppMgr.m_ArHotReportColumnSize1[nIndex];
			else
				nColumnSize = mAppMgr.m_ArHotReportColumnSize2[nIndex];

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(nColumnSize,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(p);
		}
	}

	private void threadSleep(int _iTime)
	{
		try{ Thread.sleep(_iTime);}catch(Exception e){}
	}
}
