/*
 * Registers itself on the map when built, keeps an ordered list of layers that each draw call
 * paints in turn, and sends touches to a gesture detector whose fling listener reaches the layers'
 * listeners. refresh only invalidates the map, so the layers repaint on the next draw pass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;

/**
 * The map overlay that draws the pin layers with one marker drawable and hands flings to the
 * layers' listeners. It adds itself to the map.
 */
public final class PinOverlay extends Overlay {

	private final MapView mapView;
	private final ArrayList<PinLayer> layers = new ArrayList<PinLayer>();
	private final GestureDetector gestureDetector;
	private Drawable markerDrawable = null;

	public PinOverlay(final Context context, final MapView mapView) {
		this.mapView = mapView;
		this.gestureDetector = new GestureDetector(context, new PinFlingListener(this));
		mapView.getOverlays().add(this);
	}

	public void setMarkerDrawable(final Drawable markerDrawable) {
		this.markerDrawable = markerDrawable;
	}

	Drawable getMarkerDrawable() {
		return markerDrawable;
	}

	/** Layers are made on first use, up to the index asked for. */
	public PinLayer getLayer(final int index) {
		while (layers.size() <= index) {
			layers.add(new PinLayer(this));
		}
		// On an empty list, getLayer(2) builds layers 0, 1 and 2; a negative index makes get
		// throw.
		return layers.get(index);
	}

	ArrayList<PinLayer> getLayers() {
		return layers;
	}

	public void refresh() {
		mapView.invalidate();
	}

	@Override
	public void draw(final Canvas canvas, final MapView map, final boolean shadow) {
		// The shadow flag is not read, so every call paints all layers, with later layers on top.
		for (PinLayer layer : layers) {
			layer.draw(canvas, map);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event, final MapView map) {
		// The detector's result; for a finished fling this is the OR that PinFlingListener
		// computes.
		return gestureDetector.onTouchEvent(event);
	}
}
