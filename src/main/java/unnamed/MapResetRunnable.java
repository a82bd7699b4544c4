/*
 * Runnable that calls the map container's bounds-changed handler with a null rectangle when run,
 * ignoring its result.
 */
package unnamed;

import com.michael.diguet.gps4cam.Gps4camMapContainerView;

public class MapResetRunnable implements Runnable {

	final Gps4camMapContainerView mapContainer;
	
	public MapResetRunnable (Gps4camMapContainerView t) {
		mapContainer = t;
	}
	
	public void run() {
		Gps4camMapContainerView.onBoundsChanged(mapContainer, null);
	}

}
