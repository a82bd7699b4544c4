/*
 * Keeps the committed items in insertion order, with no duplicates under equals, plus queued
 * additions and removals that applyChanges merges in; only committed items are drawn and iterated.
 * draw paints the overlay's shared marker at each item, then compares the map's centre, zoom and
 * spans with those from the previous draw and stores the new values, so each draw is judged
 * against the one before it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * One layer of markers of a PinOverlay. Added and removed items stay pending until applyChanges.
 * Each draw tells the listener when the map has been panned, zoomed or resized since the last one.
 */
public final class PinLayer implements Iterable<MapOverlayItem> {

	private final PinOverlay overlay;
	private final LinkedHashSet<MapOverlayItem> items = new LinkedHashSet<MapOverlayItem>();
	private final ArrayList<MapOverlayItem> pendingAdds = new ArrayList<MapOverlayItem>();
	private final ArrayList<MapOverlayItem> pendingRemoves = new ArrayList<MapOverlayItem>();
	private MapEventListener listener = null;
	private GeoPoint lastCenter = null;
	private int lastZoom = -1;
	private int lastLatitudeSpan = -1;
	private int lastLongitudeSpan = -1;

	PinLayer(final PinOverlay overlay) {
		this.overlay = overlay;
	}

	MapEventListener getListener() {
		return listener;
	}

	public void setListener(final MapEventListener listener) {
		this.listener = listener;
	}

	public void addItems(final Iterable newItems) {
		for (Object item : newItems) {
			// Each element is cast, so anything but a MapOverlayItem throws ClassCastException at
			// that element and leaves the earlier ones queued.
			pendingAdds.add((MapOverlayItem) item);
		}
	}

	public void removeItems(final Iterable oldItems) {
		for (Object item : oldItems) {
			pendingRemoves.add((MapOverlayItem) item);
		}
	}

	public void applyChanges() {
		// Removals run before additions, so an item queued both ways in one batch ends up present.
		items.removeAll(pendingRemoves);
		items.addAll(pendingAdds);
		pendingRemoves.clear();
		pendingAdds.clear();
	}

	public void clear() {
		items.clear();
		pendingAdds.clear();
		pendingRemoves.clear();
	}

	@Override
	public Iterator<MapOverlayItem> iterator() {
		// Changing the committed items during iteration, through applyChanges or clear, makes this
		// iterator throw ConcurrentModificationException.
		return items.iterator();
	}

	void draw(final Canvas canvas, final MapView mapView) {
		final Drawable marker = overlay.getMarkerDrawable();
		if (marker != null) {
			// A marker with no intrinsic size is drawn 16 pixels square.
			final int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 16;
			final int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 16;
			final Point p = new Point();
			for (MapOverlayItem item : items) {
				// The marker's bottom centre stands on the item's point.
				mapView.toPixels(item.getPoint(), p);
				// With point (100, 200) and a 20 by 30 marker, the bounds are 90, 170, 110, 200;
				// an odd width loses a pixel to integer halving.
				marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
				marker.draw(canvas);
			}
		}
		final GeoPoint center = mapView.getMapCenter();
		final int zoom = mapView.getZoomLevel();
		final int latitudeSpan = mapView.getLatitudeSpan();
		final int longitudeSpan = mapView.getLongitudeSpan();
		// The -1 and null starting values make the first draw report nothing; it only records the
		// view.
		final boolean zoomed = lastZoom >= 0 && zoom != lastZoom;
		final boolean panned = lastCenter != null && (center.getLatitudeE6() != lastCenter.getLatitudeE6()
				|| center.getLongitudeE6() != lastCenter.getLongitudeE6());
		// Enlarging keeps centre and zoom but shows another region.
		final boolean resized = lastLatitudeSpan >= 0 && (latitudeSpan != lastLatitudeSpan
				|| longitudeSpan != lastLongitudeSpan);
		lastCenter = center;
		lastZoom = zoom;
		lastLatitudeSpan = latitudeSpan;
		lastLongitudeSpan = longitudeSpan;
		if (listener != null && (zoomed || panned || resized)) {
			// A zoom wins when changes coincide; pans and resizes both report PAN.
			listener.onMapEvent(zoomed ? MapEvent.ZOOM : MapEvent.PAN, this);
		}
	}
}
