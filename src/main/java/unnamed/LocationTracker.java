/*
 * Runs one location capture session at a time. start registers a GpsLocationListener on the GPS
 * and network providers, or on the passive provider alone in PASSIVE mode, and posts two one-shot
 * tasks on a Handler; the listener, the tasks and the tracker share capturing, lastLocation,
 * handler and callback through package-visible fields. stop must follow start: it cancels both
 * tasks, unregisters the listener and hands back the most accurate fix, leaving the tracker ready
 * to start again.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

public final class LocationTracker {

	private CaptureMode mode = CaptureMode.UNDEFINED;
	public int interval = -1;
	final CaptureCallback callback;

	// state attributes
	boolean capturing = false;
	LocationManager locationManager = null;
	LocationListener locationListener = null;
	Location lastLocation = null;
	
	private final Context context;
	/**
	 * Created with the tracker, so the tasks run on the constructing thread, which needs a Looper.
	 */
	Handler handler = new Handler();
	private Runnable timeCaptureTask = new TimeCaptureRunnable(this);
	private Runnable intervalCaptureTask = new IntervalCaptureRunnable(this);
	
	
	// constructors
	public LocationTracker(final Context context, final CaptureCallback callback, final CaptureMode mode, final int interval) {
		this.context = context;
		this.callback = callback;
		this.mode = mode;
		this.interval = interval;
	}
	
	// local getters and setters
	public final boolean isRunning() {
		return capturing;
	}
	
	
	// public
	public final void start(final int timeDelay, final int intervalDelay) {
		// Only one session may run at a time; starting again without stop throws.
		if (capturing) throw new RuntimeException("a capture session is already started");
		capturing = true;
		locationManager = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
		locationListener = new GpsLocationListener(this);
		if (mode != CaptureMode.PASSIVE) {
		    // Zero minimum time and distance request every update the providers deliver.
		    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		} else {
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
		}
		resetReportingDelay(timeDelay);
		resetMaxSearchTime(intervalDelay);
	}
	
	public final Location stop() {
		if (!capturing) throw new RuntimeException("no capture session is started");
		capturing = false;
		handler.removeCallbacks(timeCaptureTask);
		handler.removeCallbacks(intervalCaptureTask);
		locationManager.removeUpdates(locationListener);
		locationManager = null;
		locationListener = null;
		
	    // Clearing lastLocation makes the next session start with no fix, so its first fix counts
	    // as an improvement.
	    final Location result = lastLocation;
	    lastLocation = null;
	    return result;
	}

	// internal logic
	public final void resetReportingDelay(int delay) {
		// Removing first keeps at most one pending time task, so each call restarts the countdown;
		// the delay is in milliseconds.
		handler.removeCallbacks(timeCaptureTask);
		handler.postDelayed(timeCaptureTask, delay);
	}	
	
	public final void resetMaxSearchTime(int delay) {
		handler.removeCallbacks(intervalCaptureTask);
		handler.postDelayed(intervalCaptureTask, delay);
	}
}
