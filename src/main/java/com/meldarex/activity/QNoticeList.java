/*
 * Lists notice titles and shows one notice's title and body in a dialog. Each onResume sends
 * command 1004 while the network is connected. onRecvNoticeS then rebuilds the adapter from
 * m_AppMgr.m_Data.ListNotice. Tapping a row sends command 6 with that notice's ID, and
 * onRecvNoticeDetail opens dialog DLG_NOTICE, whose text is read from m_Data.DataNotice. Dialogs
 * use the managed showDialog, onCreateDialog and onPrepareDialog sequence.
 */
package com.meldarex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QPTCMgr;

public class QNoticeList extends QBaseActivity implements AdapterView.OnItemClickListener {
	
    /**
     * ID of the managed notice dialog: onCreateDialog builds it the first time it is shown, and
     * onPrepareDialog refills it on every show.
     */
    static final int DLG_NOTICE = 1;
	ListItemAdapter m_ListAdapter;
	Dialog m_DlgNotice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null){
			finish();
		}else{
			onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
			setContentView(R.layout.screen_notice);
			init();		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();		
		
		// The request goes out on every resume, so returning to the screen refreshes the list.
		// While offline nothing is sent, and the adapter keeps whatever it showed before.
		if(m_AppMgr.m_NetMgr.isConnected())
			m_AppMgr.sendCmd(1004);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (m_hViewEvent  != null)
			m_hViewEvent = null;
		
		if (m_hRecvEvent  != null)
			m_hRecvEvent = null;
		
		finish();
	}

	/**
	 * The adapter starts empty and only gets rows when DrawList runs after the server reply.
	 */
	void init(){
		
		ListView listItmes = (ListView)findViewById(R.id.lv_items);
		
		m_ListAdapter = new ListItemAdapter(this);

		listItmes.setAdapter(m_ListAdapter);
		listItmes.setTextFilterEnabled(true);
        listItmes.setOnItemClickListener(this);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
        // Only sends the request for this notice's ID; the dialog opens later, when the reply
        // arrives through onRecvNoticeDetail.
        QObjMgr.ObjNotice notice = m_ListAdapter.getItem(position);
        m_AppMgr.sendCmd(6, notice.m_ID, 0);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dlg;
		
		// onCreateDialog runs only once per id; later showDialog calls reuse the cached dialog,
		// which is why onPrepareDialog sets the text again.
		switch (id) {
		case DLG_NOTICE:
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(m_AppMgr.m_Data.DataNotice.m_Title);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(m_AppMgr.m_Data.DataNotice.m_Body);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// dismissDialog hides the dialog but keeps it cached for the next showDialog.
					dismissDialog(DLG_NOTICE);
				}
			});
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissDialog(DLG_NOTICE);						
				}
			});
			
			builder.setCancelable(true);
		
			dlg = builder.create();
			break;
		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		
		return dlg;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DLG_NOTICE:
			{
				// Without resetting the text, a dialog first built for notice A would still show
				// A's title and body when notice B is opened later.
				m_DlgNotice = dialog;
				
				String Title = m_AppMgr.m_Data.DataNotice.m_Title;
				String Body = m_AppMgr.m_Data.DataNotice.m_Body;
				
				((AlertDialog)m_DlgNotice).setTitle(Title);
				((AlertDialog)m_DlgNotice).setMessage(Body);
			}

			break;
		default:
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onRecvNoticeS(Message msg) {
		DrawList();
	}
	
	@Override
	public void onRecvNoticeDetail(Message msg) {
		showDialog(DLG_NOTICE);			
	}

	/**
	 * Clears the adapter and then copies every entry of ListNotice in order; an empty list leaves
	 * the screen with no rows.
	 */
	public void DrawList() { //List Draw
		QObjMgr.ObjNotice notice;
		
		m_ListAdapter.clear();

		int nTotalCnt = m_AppMgr.m_Data.ListNotice.size();

		for(int index = 0; index < nTotalCnt; index++){
			notice = m_AppMgr.m_Data.ListNotice.get(index);			
			m_ListAdapter.add(notice);
		}
		
		m_ListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Holder kept in the row's tag so a recycled row does not need findViewById again.
	 */
	private static class ViewItem {
		TextView tv_text;
	}
	
	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjNotice> {

		private final LayoutInflater mLayoutInflater;
		
		ListItemAdapter(Context context) {
			super(context, 0);
			
			mLayoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewItem vItem;
			
			if (convertView == null) {
				// Passing the parent with attachToRoot false applies the list's layout params
				// without adding the row twice.
				convertView = mLayoutInflater.inflate(R.layout.item_notice, parent, false);
				vItem = new ViewItem();
				vItem.tv_text = (TextView)convertView.findViewById(R.id.tv_item_notice);
				convertView.setTag(vItem);
			} else {
				vItem = (ViewItem)convertView.getTag();
			}
			
			// The lowest bit picks the stripe: position 4 gives 4&1 = 0, so blue1; position 3
			// gives 1, so blue2.
			if ((position & 1) == 0) {
				// 0, 2, 4 번 background
				convertView.setBackgroundResource(R.drawable.selector_item_blue1);

			} else {
				// 1, 3, 5 번 background
				convertView.setBackgroundResource(R.drawable.selector_item_blue2);
				
			}
			
			QObjMgr.ObjNotice item = getItem(position);
			
			vItem.tv_text.setText(item.m_Title);
			
			return convertView;
		}
	}	
}
