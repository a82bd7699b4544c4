/*
 * Map marker built from an E6Point's microdegree coordinates, with a title and snippet text.
 */
package unnamed;

import com.google.android.maps.GeoPoint;

public final class NamedPoint
extends MapOverlayItem
implements MarkerItem {

	public NamedPoint(final E6Point point, final String title, final String snippet) {
		super(new GeoPoint(point.getLatE6(), point.getLngE6()), title, snippet);
	}

}
