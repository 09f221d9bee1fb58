package net.daum.mf.map.api;

/**
 * Stand-in for the Daum map SDK's MapPOIItem (the SDK cannot be had here): a named marker at a
 * point, with the members QDaumMap calls.
 */
public class MapPOIItem {

	public enum MarkerType { BluePin, RedPin }

	String m_ItemName = "";
	MapPoint m_MapPoint;
	MarkerType m_MarkerType = MarkerType.BluePin;

	public void setItemName(String itemName) {
		m_ItemName = itemName;
	}

	public void setMapPoint(MapPoint mapPoint) {
		m_MapPoint = mapPoint;
	}

	public void setMarkerType(MarkerType markerType) {
		m_MarkerType = markerType;
	}
}
