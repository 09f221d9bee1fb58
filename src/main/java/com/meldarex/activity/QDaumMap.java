/*
 * Shows a map with up to two pins: a red one for the customer in DataCDeatil, whose KATEC position
 * is converted to longitude and latitude, and a blue one for the last GPS fix saved in SaveGPS.
 * onCreate fills m_OrderPoint and m_MyPoint, and each stays null when its source holds no
 * position. MoveTo centres on whichever point is asked for, or shows a toast when that point is
 * null. The map opens on the customer pin and falls back to the rider's own pin.
 */
package com.meldarex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QUtilMgr;
import com.meldarex.usercontorl.QUserToast;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

/**
 * Daum map of the customer in DataCDeatil (KATEC position converted to longitude/latitude) and of
 * the rider's own last GPS fix, with a button to center on each.
 */
public class QDaumMap extends QBaseActivity implements View.OnClickListener
{
	MapView m_MapView;
	MapPoint m_OrderPoint = null;	// 고객 위치
	MapPoint m_MyPoint = null;		// 내 위치

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A recreated instance closes at once instead of rebuilding the map.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		m_AppMgr = QAppMgr.getInstance(this);

		setContentView(R.layout.screen_daum_map);

		((TextView)findViewById(R.id.customer_csdmap)).setText(m_AppMgr.m_Data.DataCDeatil.m_Customer
				+ " " + m_AppMgr.m_Data.DataCDeatil.m_Position);

		m_MapView = (MapView)findViewById(R.id.daumMapView);

		findViewById(R.id.btn_daummap_orderpos).setOnClickListener(this);
		findViewById(R.id.btn_daummap_mypos).setOnClickListener(this);

		int PosX = m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY = m_AppMgr.m_Data.DataCDeatil.m_nY;

		// A zero in either KATEC coordinate counts as no customer position, so m_OrderPoint stays
		// null and no red pin is added.
		if (PosX != 0 && PosY != 0)
		{
			//카텍 좌표를 경위도 좌표로 변환
			QUtilMgr.geodouble geo = QUtilMgr.Katec2LonLat(PosX, PosY);
			// mapPointWithGeoCoord takes latitude first, so geo.y goes in as latitude and geo.x as
			// longitude.
			m_OrderPoint = MapPoint.mapPointWithGeoCoord(geo.y, geo.x);
			addMarker(m_AppMgr.m_Data.DataCDeatil.m_Customer, m_OrderPoint, MapPOIItem.MarkerType.RedPin);
		}

		// Both values must be above zero; the ObjGPS default of 0 means no fix has been saved.
		if (m_AppMgr.m_Data.SaveGPS.m_Latitude > 0 && m_AppMgr.m_Data.SaveGPS.m_Longitude > 0)
		{
			m_MyPoint = MapPoint.mapPointWithGeoCoord(m_AppMgr.m_Data.SaveGPS.m_Latitude, m_AppMgr.m_Data.SaveGPS.m_Longitude);
			addMarker("내 위치", m_MyPoint, MapPOIItem.MarkerType.BluePin);
		}

		// With neither point set, MoveTo receives null and only the toast appears.
		MoveTo(m_OrderPoint != null ? m_OrderPoint : m_MyPoint);
	}

	private void addMarker(String strName, MapPoint point, MapPOIItem.MarkerType type)
	{
		MapPOIItem item = new MapPOIItem();
		item.setItemName(strName);
		item.setMapPoint(point);
		item.setMarkerType(type);
		m_MapView.addPOIItem(item);
	}

	private void MoveTo(MapPoint point)
	{
		if (point != null)	m_MapView.setMapCenterPoint(point, true);
		else				QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_daummap_orderpos:	MoveTo(m_OrderPoint);	break;
		case R.id.btn_daummap_mypos:	MoveTo(m_MyPoint);		break;
		}
	}
}
