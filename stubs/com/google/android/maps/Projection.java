package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for Google Maps v1 (no registry serves it): turns positions into screen pixels.
 */
public interface Projection {

	Point toPixels(GeoPoint in, Point out);
}
