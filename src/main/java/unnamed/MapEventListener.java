/*
 * Every callback gets the layer that saw the event, so one listener can serve several layers. A
 * boolean result means handled: PinFlingListener ORs the onFling results, and PinLayer ignores
 * what onMapEvent returns.
 */
package unnamed;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

/**
 * Receives the gestures and map changes seen by a pin layer.
 */
public interface MapEventListener {

	void onTouchDown(MotionEvent event, PinLayer layer);

	boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY, PinLayer layer);

	boolean onTap(MotionEvent event, PinLayer layer, GeoPoint point, MapOverlayItem item);

	boolean onMapEvent(MapEvent mapEvent, PinLayer layer);

	void onLongPress(MotionEvent event, PinLayer layer, GeoPoint point, MapOverlayItem item);

	boolean onDoubleTap(MotionEvent event, PinLayer layer, GeoPoint point, MapOverlayItem item);
}
