package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for Google Maps v1 (no registry serves it): a layer that the MapView draws and hands
 * its touch events to.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
