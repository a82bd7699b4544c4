package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1 (no registry serves it): follows the location manager's fixes and
 * draws the user's position as a dot; it shows no compass.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager locationManager;
	private final MapView mapView;
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private Location location = null;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
		return true;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
		location = null;
	}

	/** This stand-in has no compass to show. */
	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}

	/** Runs the task on the UI thread once there is a fix, at once if there is one already. */
	public boolean runOnFirstFix(Runnable task) {
		if (location != null) {
			new Handler(Looper.getMainLooper()).post(task);
		} else {
			firstFixTasks.add(task);
		}
		return true;
	}

	public GeoPoint getMyLocation() {
		return location == null ? null
				: new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		Handler handler = new Handler(Looper.getMainLooper());
		for (Runnable task : firstFixTasks) {
			handler.post(task);
		}
		firstFixTasks.clear();
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView map, boolean shadow) {
		if (location != null) {
			Point p = map.toPixels(getMyLocation(), null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
