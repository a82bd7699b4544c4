/*
 * Checked-change listener that turns the map's my-location overlay on or off, and does nothing if
 * the container has no such overlay. Checking adds the overlay to the map, enables the compass and
 * location updates, and registers a runnable that zooms to the first fix. Unchecking disables both
 * and removes the overlay.
 */
package unnamed;

import android.widget.CompoundButton;

import com.google.android.maps.MapController;
import com.michael.diguet.gps4cam.Gps4camMapContainerView;

public class MyLocationToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final Gps4camMapContainerView mapContainer;
	
	public MyLocationToggleListener(Gps4camMapContainerView t) {
		mapContainer = t;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (Gps4camMapContainerView.getMapLocationOverlay(mapContainer) != null) {
			if (isChecked) {
				// The controller is captured now and handed to the runnable, which uses it when
				// the first fix arrives.
				final MapController controller = Gps4camMapContainerView.getMapView(mapContainer).getController();
				Gps4camMapContainerView.getMapView(mapContainer).getOverlays().add(Gps4camMapContainerView.getMapLocationOverlay(mapContainer));
				Gps4camMapContainerView.getMapLocationOverlay(mapContainer).enableCompass();
				Gps4camMapContainerView.getMapLocationOverlay(mapContainer).enableMyLocation();
				Gps4camMapContainerView.getMapLocationOverlay(mapContainer).runOnFirstFix(new ZoomToLocationRunnable(this, controller));
			} else {	
				Gps4camMapContainerView.getMapLocationOverlay(mapContainer).disableCompass();
				Gps4camMapContainerView.getMapLocationOverlay(mapContainer).disableMyLocation();
				Gps4camMapContainerView.getMapView(mapContainer).getOverlays().remove(Gps4camMapContainerView.getMapLocationOverlay(mapContainer));
			}
		}
	}

}
