/*
 * First-fix runnable that sets zoom level 18 and animates the map to the overlay's current
 * location, then refreshes the bounds once the animation finishes.
 */
package unnamed;

import com.google.android.maps.MapController;
import com.michael.diguet.gps4cam.Gps4camMapContainerView;

class ZoomToLocationRunnable implements Runnable {
	
	final MyLocationToggleListener parent;
	
	private final MapController controller;

	ZoomToLocationRunnable(MyLocationToggleListener p, MapController c) {
		parent = p;
		controller = c;
	}
	
	public void run() {
		controller.setZoom(18);
		controller.animateTo(Gps4camMapContainerView.getMapLocationOverlay(parent.mapContainer).getMyLocation(), new ZoomCompletionRunnable(this));
	}
	
}
