/*
 * Animation-completion runnable that refreshes the map container's bounds with a null rectangle,
 * reaching the container through two parent links.
 */
package unnamed;

import com.michael.diguet.gps4cam.Gps4camMapContainerView;

class ZoomCompletionRunnable implements Runnable {

	final ZoomToLocationRunnable parent;

	ZoomCompletionRunnable(ZoomToLocationRunnable p) {
		parent = p;
	}

	public void run() {
		Gps4camMapContainerView.onBoundsChanged(parent.parent.mapContainer, null);
	}

}
