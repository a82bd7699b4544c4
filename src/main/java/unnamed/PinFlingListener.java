/*
 * Used by the overlay's gesture detector; only flings are overridden, so every other gesture gets
 * the default result.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands a fling on the map to the listener of each pin layer.
 */
class PinFlingListener extends GestureDetector.SimpleOnGestureListener {

	final PinOverlay overlay;

	PinFlingListener(final PinOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		boolean handled = false;
		for (PinLayer layer : overlay.getLayers()) {
			if (layer.getListener() != null) {
				// The non-short-circuit OR still calls the later listeners after one returns true;
				// the result is true if any of them handled the fling.
				handled |= layer.getListener().onFling(e1, e2, velocityX, velocityY, layer);
			}
		}
		return handled;
	}
}
