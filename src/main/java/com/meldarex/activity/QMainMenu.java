/*
 * Shows the main menu as a grid of nine entries. Each entry's icon and title come from the same
 * index of two parallel static resource arrays. Slot 6 switches between the work-on and work-off
 * resources according to m_AppMgr.m_bAttend, and onResume and AttendRefrash set it before the grid
 * is told to redraw. A tap is sent by its position either to a command sent through
 * m_AppMgr.sendCmd, to a screen change through onEventReceiver, to an alert, to a browser intent
 * or to the attendance dialog. An instance restored from saved state finishes at once.
 */
package com.meldarex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;

//--------------------------------------------------------------------------------
// MainMenu 화면..
//--------------------------------------------------------------------------------
public class QMainMenu extends QBaseActivity implements AdapterView.OnItemClickListener {

	public static boolean bMainMenuBack = false;
	
	/**
	 * Index i of this array and of m_MenuTitle describe grid cell i and case i in onItemClick, so
	 * both arrays must keep the same order and length; getCount reads only this one. Final fixes
	 * only the reference: slot 6 is rewritten at runtime, and since it is static the change is
	 * seen by every instance of this screen.
	 */
	public static final int m_MenuIconID[] = {		
		R.drawable.ic_info,
		R.drawable.ic_report,
		R.drawable.ic_phone,
		R.drawable.ic_report_list,
		R.drawable.ic_option,
		R.drawable.ic_help,
		R.drawable.ic_work_off,
		R.drawable.ic_money,
		R.drawable.ic_app_exit
	};

	public static final int m_MenuTitle[]  = {
		R.string.menu_title_info,
		R.string.menu_title_report,
		R.string.menu_title_phone,
		R.string.menu_title_report_list,
		R.string.menu_title_option,
		R.string.menu_title_help,
		R.string.menu_title_work_off,
		R.string.menu_title_hotcash,
		R.string.menu_title_app_exit
	};		
	
	public MenuAdapter m_GridAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-null bundle means the system is recreating the activity; the menu closes instead
		// of rebuilding, so the layout and adapter are only set up on a fresh start.
		if(savedInstanceState != null){
			finish();
		}else{
			setContentView(R.layout.screen_menu);
			
			GridView gridMenu = (GridView)findViewById(R.id.gv_menu);
			
			m_GridAdapter = new MenuAdapter();
			gridMenu.setAdapter(m_GridAdapter);
			gridMenu.setOnItemClickListener(this);

			// 스크린 값 세팅..
			onSetScreenMode(QPTCMgr.SCREEN_MODE.MAIN_MENU);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Chooses slot 6 from the attendance flag: false shows the work-on entry, true shows the
		// work-off entry. notifyDataSetChanged makes the grid call getView again so the new
		// resources are drawn.
		if( !m_AppMgr.m_bAttend)
		{
			m_MenuIconID[6] = R.drawable.ic_work_on;
			m_MenuTitle[6] = R.string.menu_title_work_on;
			m_GridAdapter.notifyDataSetChanged();
		}
		else
		{
			m_MenuIconID[6] = R.drawable.ic_work_off;
			m_MenuTitle[6] = R.string.menu_title_work_off;
			m_GridAdapter.notifyDataSetChanged();			
		}
	}
	
	/**
	 * Positions are plain indices into the static arrays, so getItem and getItemId both return the
	 * position itself.
	 */
	public class MenuAdapter extends BaseAdapter {
		
		
		
		@Override
		public final int getCount() {
			return m_MenuIconID.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled cell is reused as is, and a new one is inflated only when the grid passes
			// none.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_menu, null);
			}
			
			// This repeats only the work-on case for slot 6 on every draw; the work-off resources
			// depend on onResume or AttendRefrash having set them.
			if(!m_AppMgr.m_bAttend)
			{
				m_MenuIconID[6] = R.drawable.ic_work_on;
				m_MenuTitle[6] = R.string.menu_title_work_on;
			}
			Drawable icon = getResources().getDrawable(m_MenuIconID[position]);

			TextView textView = (TextView)convertView.findViewById(R.id.tv_menu_title);
			
			textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			textView.setText(m_MenuTitle[position]);
			
			return convertView;
		}
	}
	
	/**
	 * Uses the same two-way choice as onResume, so slot 6 can be brought in line with m_bAttend
	 * whenever the flag changes while the menu is open.
	 */
	public void AttendRefrash()
	{
		if( !m_AppMgr.m_bAttend )
		{
			m_MenuIconID[6] = R.drawable.ic_work_on;
			m_MenuTitle[6] = R.string.menu_title_work_on;
			m_GridAdapter.notifyDataSetChanged();
		}
		else
		{
			m_MenuIconID[6] = R.drawable.ic_work_off;
			m_MenuTitle[6] = R.string.menu_title_work_off;
			m_GridAdapter.notifyDataSetChanged();
		}		
	}

	/**
	 * When attending, the confirm button sends command 3105 (leave-work report); otherwise it
	 * sends 3104 (arrival report). The cancel button has no listener and only closes the dialog.
	 * m_bAttend is not changed here, so slot 6 only changes later through onResume or
	 * AttendRefrash.
	 */
	public void onWorkOff() {
		if (m_AppMgr.m_bAttend) {//출근 상태이면 퇴근보고
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("퇴근보고");
			alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			alert.setMessage("퇴근보고를 하시겠습니까?");
			alert.setPositiveButton("퇴근보고",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							m_AppMgr.sendCmd(3105);
						}
					});			
			alert.setNegativeButton("취소", null);
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("출근보고");
			alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			alert.setMessage("출근보고를 하시겠습니까?");
			alert.setPositiveButton("출근보고",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							m_AppMgr.sendCmd(3104);
						}
			});
			alert.setNegativeButton("취소", null);
			alert.show();
		}
	}

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        // Cases follow the array order, so tapping cell 6 (the attendance entry) calls onWorkOff.
        // Any position outside 0 to 8 falls to default and does nothing.
        switch (position) {
            case 0:    //업체정보
                m_AppMgr.sendCmd(3200);
                break;

            case 1:    //등록신청
                onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT);
                break;

            case 2:    //전화번호확인
                // Shows the device's own number, formatted by QUtilMgr, in an alert with no extra
                // option.
                m_AppMgr.ViewAlert("번호확인", QUtilMgr.formatTelNumber(m_AppMgr.m_PhoneNumber), QPTCMgr.ALERT_OPTION.NONE);
                break;

            case 3:    //등록 내역 확인
                onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST);
                break;

            case 4:    //환경설정
                onEventReceiver(QPTCMgr.SCREEN_MODE.CONFIG);
                break;

            case 5:    //도움말.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/help/"));//주소
                // FLAG_ACTIVITY_NEW_TASK starts the browser in its own task rather than on top of
                // this menu.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case 6:    //출퇴근 보고
                onWorkOff();
                break;

            case 7:    //하이라이트머니 획득하기.
                onEventReceiver(QPTCMgr.SCREEN_MODE.HOTCASH);
                break;

            case 8:    //앱 종료
                AlertAppExit();
                break;

            default:
                break;
        }
    }
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onRecvOrderPri(Message msg) {
		finish();
	}
}
