package net.daum.mf.map.api;

/**
 * Stand-in for the Daum map SDK's MapPoint (the SDK cannot be had here): a latitude/longitude
 * pair, with only the factory QDaumMap calls.
 */
public class MapPoint {

	final double m_Latitude;
	final double m_Longitude;

	private MapPoint(double latitude, double longitude) {
		m_Latitude = latitude;
		m_Longitude = longitude;
	}

	public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
		return new MapPoint(latitude, longitude);
	}
}
