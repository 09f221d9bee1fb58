package net.daum.mf.map.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the Daum map SDK's MapView (the SDK cannot be had here). It draws no map tiles: it
 * keeps the center and the markers QDaumMap gives it and draws each marker as a coloured dot with
 * its name, placed around the center at a fixed scale, over a plain grid.
 */
public class MapView extends View {

	// 화면 1 픽셀 = 약 5 m
	static final float PIXEL_PER_DEGREE = 20000f;

	MapPoint m_Center;
	final ArrayList<MapPOIItem> m_Items = new ArrayList<MapPOIItem>();
	final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	public void setMapCenterPoint(MapPoint mapPoint, boolean animated) {
		m_Center = mapPoint;
		invalidate();
	}

	public void addPOIItem(MapPOIItem item) {
		m_Items.add(item);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		m_Paint.setColor(Color.rgb(0xC8, 0xD4, 0xC0));
		for (int i = 0; i < w; i += 40) canvas.drawLine(i, 0, i, h, m_Paint);
		for (int i = 0; i < h; i += 40) canvas.drawLine(0, i, w, i, m_Paint);
		if (m_Center == null) return;

		m_Paint.setTextSize(24);
		for (MapPOIItem item : m_Items) {
			float x = w / 2f + (float)(item.m_MapPoint.m_Longitude - m_Center.m_Longitude) * PIXEL_PER_DEGREE;
			float y = h / 2f - (float)(item.m_MapPoint.m_Latitude - m_Center.m_Latitude) * PIXEL_PER_DEGREE;
			m_Paint.setColor(item.m_MarkerType == MapPOIItem.MarkerType.RedPin ? Color.RED : Color.BLUE);
			canvas.drawCircle(x, y, 12, m_Paint);
			m_Paint.setColor(Color.BLACK);
			canvas.drawText(item.m_ItemName, x + 16, y + 8, m_Paint);
		}
	}
}
