/*
 * Runnable that, when run, passes the GeoRect given at construction to the map container's static
 * bounds-changed handler and discards the result.
 */
package unnamed;

import com.michael.diguet.gps4cam.Gps4camMapContainerView;

public class MapAttachRunnable implements Runnable {

	private final GeoRect listener;
	final Gps4camMapContainerView mapContainer;
	
	public MapAttachRunnable (Gps4camMapContainerView t, GeoRect l) {
		mapContainer = t;
		listener = l;
	}
	
	public void run() {
		Gps4camMapContainerView.onBoundsChanged(mapContainer, listener);
	}
}
