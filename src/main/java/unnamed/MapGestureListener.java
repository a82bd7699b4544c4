/*
 * Map event listener that refreshes the map container's bounds after flings and generic map
 * events, passing null as the rectangle and returning whatever the handler returns. Touch-down and
 * long-press events are ignored. Taps and double taps return false, so they stay unconsumed.
 */
package unnamed;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.michael.diguet.gps4cam.Gps4camMapContainerView;

public class MapGestureListener implements MapEventListener {
	
	final Gps4camMapContainerView mapContainer;
	
	public MapGestureListener (Gps4camMapContainerView m) {
		mapContainer = m;
	}
	
	  @Override
	  public void onTouchDown(MotionEvent event, PinLayer layer)
	  {
	  }

	  @Override
	  public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY, PinLayer layer)
	  {
		  return Gps4camMapContainerView.onBoundsChanged(mapContainer, null);
	  }

	  @Override
	  public boolean onTap(MotionEvent event, PinLayer layer, GeoPoint point, MapOverlayItem item)
	  {
	    return false;
	  }

	  @Override
	  public boolean onMapEvent(MapEvent mapEvent, PinLayer layer)
	  {
		  return Gps4camMapContainerView.onBoundsChanged(mapContainer, null);

	  }

	  @Override
	  public void onLongPress(MotionEvent event, PinLayer layer, GeoPoint point, MapOverlayItem item)
	  {
	  }

	  @Override
	  public boolean onDoubleTap(MotionEvent event, PinLayer layer, GeoPoint point, MapOverlayItem item)
	  {
	    return false;
	  }
	}
