/*
 * Shows the pickup orders held in m_AppMgr.m_Data.ListPickUp as a colored list. Each resume asks
 * for a fresh list with command 5002 unless the manager flags say a pickup was just sent. Replies
 * delivered through onRecvPickUpS or onRecvOrderCancel rebuild the adapter in ListItemAdd. Tapping
 * a row keeps that order in m_ObjOrder and sends command 5001 with its ID.
 */
package com.meldarex.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QObjMgr;
import com.meldarex.manager.QPTCMgr;

public class QPickUpList extends QBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private final String DIV_NAME = "com.android.worldq";
	
	ListItemAdapter m_ListAdapter;
	
	/**
	 * Order from the last tapped row; stays null until the first tap.
	 */
	QObjMgr.ObjOrder m_ObjOrder = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A saved state makes the recreated activity close at once, skipping all setup.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		
		m_AppMgr	= QAppMgr.getInstance(this);
		
		onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
		
		setContentView(R.layout.screen_pickup_list);
		
		init();
	}
	
    private void init()
    {
    	ListView listItmes	= (ListView)findViewById(R.id.lv_pickup_items);
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
    	
    	listItmes.setAdapter( m_ListAdapter );
    	listItmes.setTextFilterEnabled(true);
    	listItmes.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// After a pickup send with a non-zero ID, this resume clears both flags and skips the
		// request once; the next resume asks again.
		if (m_AppMgr.m_bPickUpSend && m_AppMgr.m_nPickUpID != 0) {
			m_AppMgr.m_bPickUpSend = false;
			m_AppMgr.m_nPickUpID = 0;
			return;
		}

		// request the pickup list
		if (m_AppMgr.m_NetMgr.isConnected())
			m_AppMgr.sendCmd( 5002 );
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		finish();
	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		
		switch (id) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{		
		// The position indexes the adapter, whose order is the reverse of ListPickUp.
		m_ObjOrder = m_ListAdapter.getItem(position);
		
		// request the details of the selected order
		m_AppMgr.sendCmd(5001, m_ObjOrder.m_OrderID, 0);		
	}

	@Override
	public void onRecvPickUpS(Message msg)
	{
		ListItemAdd();
	}
	
	@Override
	public void onRecvOrderCancel(Message msg)
	{
		// A cancel reply refreshes the same way, rebuilding from whatever ListPickUp holds now.
		ListItemAdd();
	}
	
	public void ListItemAdd()
	{
		QObjMgr.ObjOrder Order;
		
		// Cleared first so repeated replies replace rows instead of adding duplicates.
		m_ListAdapter.clear();
		
		final int nTotalCnt = m_AppMgr.m_Data.ListPickUp.size();
		
		for (int index = 0; index < nTotalCnt; index++)
		{
			Order = m_AppMgr.m_Data.ListPickUp.get(index);
			
			// Inserting at index 0 reverses the order: ListPickUp [A, B, C] shows as C, B, A.
			m_ListAdapter.insert(Order, 0);
		}
		
		m_ListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's four TextViews, stored as the row's tag so a recycled row skips findViewById.
	 */
	private static class ViewItem {
		private TextView tv_text1;
		private TextView tv_text2;
		private TextView tv_text3;
		private TextView tv_text4;
	}

	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjOrder>
	{
		private final LayoutInflater	mLayoutInflater;

		ListItemAdapter(Context context, QAppMgr appMgr)
		{
			// Resource 0 is never used to build rows because getView inflates item_pickup itself.
			super(context, 0);
			
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewItem vItem;
			
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_pickup, parent, false);

				vItem 				= new ViewItem();
				vItem.tv_text1		= (TextView)convertView.findViewById(R.id.tv_item_state);
				vItem.tv_text2		= (TextView)convertView.findViewById(R.id.tv_item_smemo);
				vItem.tv_text3		= (TextView)convertView.findViewById(R.id.tv_item_dmemo);
				vItem.tv_text4		= (TextView)convertView.findViewById(R.id.tv_item_time);

				convertView.setTag(vItem);
			}
			else {
				vItem = (ViewItem) convertView.getTag();
			}
			
		    final QObjMgr.ObjOrder item = getItem(position);
		    
		    // Blue by default, red for state 4, green for state 5; set on every bind because a
		    // recycled row keeps the previous row's background.
		    int nColorRes = R.drawable.selector_item_blue1;
		    
		    switch (item.m_State) {
			case 4:		nColorRes = R.drawable.selector_item_red1;		break;
			case 5:		nColorRes = R.drawable.selector_item_green1;	break;
			
			}
		    
		    convertView.setBackgroundResource(nColorRes);
		    
		    
		    vItem.tv_text1.setTextColor(Color.BLACK);
		    vItem.tv_text2.setTextColor(Color.BLACK);
		    vItem.tv_text3.setTextColor(Color.BLACK);
		    vItem.tv_text4.setTextColor(Color.BLACK);
		    
		    vItem.tv_text1.setText(item.m_StateMemo);
		    vItem.tv_text2.setText(item.m_SMemo);
		    vItem.tv_text3.setText("하차 : " + item.m_DMemo);
		    vItem.tv_text4.setText(item.m_MMemo);
	    
			return convertView;
		}
	}
}
