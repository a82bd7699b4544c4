/*
 * Adds no state or behaviour to OverlayItem; it only gives the pin layers their own item type.
 */
package unnamed;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A titled point of the pin layer.
 */
public class MapOverlayItem extends OverlayItem {

	public MapOverlayItem(final GeoPoint point, final String title, final String snippet) {
		super(point, title, snippet);
	}
}
