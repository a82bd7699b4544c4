package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1 (no registry serves it). It draws no tiles, only a plain
 * background and its overlays. Its spans follow from its size and zoom level on the usual scale
 * of 256-pixel tiles (a linear scale, in micro-degrees), and a drag pans it.
 */
public class MapView extends View {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean satellite = false;
	private int zoomLevel = MIN_ZOOM;
	private int centerLatE6 = 0;
	private int centerLngE6 = 0;
	private float lastX;
	private float lastY;

	public MapView(Context context, String apiKey) {
		super(context);
	}

	/** This stand-in shows no zoom controls; the controller zooms it. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint(centerLatE6, centerLngE6);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** Micro-degrees shown by one pixel at a zoom level. */
	static double microDegreesPerPixel(int zoom) {
		return 360000000.0 / (256.0 * (1L << zoom));
	}

	int spanAt(int zoom, int pixels, int max) {
		// A map not laid out yet counts as one tile wide, so spans are never 0.
		int size = pixels > 0 ? pixels : 256;
		return (int) Math.max(1, Math.min(max, Math.round(size * microDegreesPerPixel(zoom))));
	}

	int latitudeSpanAt(int zoom) {
		return spanAt(zoom, getHeight(), 180000000);
	}

	int longitudeSpanAt(int zoom) {
		return spanAt(zoom, getWidth(), 360000000);
	}

	public int getLatitudeSpan() {
		return latitudeSpanAt(zoomLevel);
	}

	public int getLongitudeSpan() {
		return longitudeSpanAt(zoomLevel);
	}

	void setZoomLevel(int zoom) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		invalidate();
	}

	void setCenter(int latE6, int lngE6) {
		centerLatE6 = Math.max(-85000000, Math.min(85000000, latE6));
		long lng = ((long) lngE6 + 180000000L) % 360000000L;
		centerLngE6 = (int) ((lng < 0 ? lng + 360000000L : lng) - 180000000L);
		invalidate();
	}

	/** The screen pixel of a position. */
	public Point toPixels(GeoPoint in, Point out) {
		Point result = out != null ? out : new Point();
		double scale = microDegreesPerPixel(zoomLevel);
		result.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - centerLngE6) / scale);
		result.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - centerLatE6) / scale);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(235, 230, 210));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			double scale = microDegreesPerPixel(zoomLevel);
			setCenter(centerLatE6 + (int) Math.round((event.getY() - lastY) * scale),
					centerLngE6 - (int) Math.round((event.getX() - lastX) * scale));
		}
		lastX = event.getX();
		lastY = event.getY();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				break;
			}
		}
		return true;
	}
}
