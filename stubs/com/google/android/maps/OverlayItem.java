package com.google.android.maps;

/**
 * Stand-in for Google Maps v1 (no registry serves it): a titled point shown on the map.
 */
public class OverlayItem {

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
