package unnamed;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

/**
 * Receives the gestures and map changes seen by a pin layer.
 */
public interface MapEventListener {

	void onTouchDown(MotionEvent event, MapView2 mapView2);

	boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY, MapView2 mapView2);

	boolean onTap(MotionEvent event, MapView2 mapView2, GeoPoint point, MapOverlayItem item);

	boolean onMapEvent(MapEvent mapEvent, MapView2 mapView2);

	void onLongPress(MotionEvent event, MapView2 mapView2, GeoPoint point, MapOverlayItem item);

	boolean onDoubleTap(MotionEvent event, MapView2 mapView2, GeoPoint point, MapOverlayItem item);
}
