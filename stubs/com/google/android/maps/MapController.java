package com.google.android.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Maps v1 (no registry serves it): moves and zooms its MapView at once, with
 * no animation.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Picks the largest zoom level at which the map shows both spans. */
	public void zoomToSpan(int latSpanE6, int lngSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (mapView.latitudeSpanAt(zoom) < latSpanE6 || mapView.longitudeSpanAt(zoom) < lngSpanE6)) {
			zoom--;
		}
		mapView.setZoomLevel(zoom);
	}

	/** Centres the map on the point, then runs the Runnable on the UI thread. */
	public void animateTo(GeoPoint point, Runnable whenDone) {
		mapView.setCenter(point.getLatitudeE6(), point.getLongitudeE6());
		if (whenDone != null) {
			new Handler(Looper.getMainLooper()).post(whenDone);
		}
	}

	public void setZoom(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
	}
}
