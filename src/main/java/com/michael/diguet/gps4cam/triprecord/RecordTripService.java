/*
 * Records GPS fixes for one trip into a database and keeps a seven-slot history of capture
 * quality, which it pushes to registered listeners. stop() creates the LocationTracker, schedules
 * a wake-up alarm in time-regular mode and goes foreground. release() is called from stop() or
 * from WakeBroadcastReceiver when the alarm fires; it starts a search and shifts the history to
 * open a new slot. Tracker callbacks update that newest slot, and captureLocation either stores
 * the fix or rolls the shift back. Trip id, mode, interval, start date, history and fix flag are
 * read in onBind; stop() throws while the mode is still UNDEFINED.
 */
package com.michael.diguet.gps4cam.triprecord;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.flurry.android.FlurryAgent;
import com.michael.diguet.gps4cam.DashboardCapture;
import com.michael.diguet.gps4cam.R;
import com.michael.diguet.gps4cam.RecordTripActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import unnamed.CaptureCallback;
import unnamed.CaptureController;
import unnamed.CaptureLevel;
import unnamed.CaptureListener;
import unnamed.CaptureMode;
import unnamed.LocationTracker;
import unnamed.TripServiceBinder;
import unnamed.TripsDbAdapter;

public class RecordTripService extends Service implements CaptureController,
		CaptureCallback {

	/**
	 * Null whenever no trip is being recorded; isRecording() tests exactly this, stop() creates it
	 * and stopRecorder() clears it.
	 */
	private LocationTracker recorder = null;

	private TripsDbAdapter tripWriter = null;

	/**
	 * Unboxed in captureLocation for every stored fix, so onBind must have supplied it before a
	 * fix arrives.
	 */
	private Long tripId = null;
	/**
	 * Origin from which computeRegularDelay measures interval boundaries.
	 */
	private Date tripStartDate = null;

	/**
	 * Tells stop() whether a search must begin at once; set by each successful capture and by
	 * onBind.
	 */
	private boolean hasGpsFix = false;

	/**
	 * Oldest level at index 0, newest at the end; listeners only ever receive copies of it.
	 */
	private CaptureLevel[] captureHistory = new CaptureLevel[] {
			CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED,
			CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED,
			CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED,
			CaptureLevel.UNDEFINED };

	/**
	 * Holds the entry pushed out by saveOldestCapture while a search runs; UNDEFINED means no
	 * shift is pending, and both save and restore check this.
	 */
	private CaptureLevel savedCapture = CaptureLevel.UNDEFINED;

	private CaptureMode captureMode = CaptureMode.UNDEFINED;
	/**
	 * Stays -1 until set; time-regular mode needs a positive value, or the alarm paths throw.
	 */
	private int intervalSeconds = -1;

	private TripServiceBinder gpsWatcher = null;

	private List listeners = null;

	/**
	 * Created once in onCreate and used both to set and to cancel the alarm, so a cancel removes
	 * the alarm set earlier.
	 */
	private PendingIntent wakePendingIntent = null;

	public RecordTripService() {
		super();
	}

	private void notifyListenersCaptureUpdate() {
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				CaptureListener l = (CaptureListener) i.next();
				// each listener gets its own copy of the history
				CaptureLevel[] historyCopy = new CaptureLevel[captureHistory.length];
				System.arraycopy(captureHistory, 0, historyCopy, 0,
						captureHistory.length);
				l.onCapturesUpdated(historyCopy);
			}
		}
	}

	private void notifyListenersStart() {
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				CaptureListener l = (CaptureListener) i.next();
				l.onCaptureStarted();
			}
		}
	}

	private void notifyListenersStop() {
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				CaptureListener l = (CaptureListener) i.next();
				l.onCaptureStopped();
			}
		}
	}

	/**
	 * Opens a new newest slot for the search in progress. E.g. [A,B,C,D,E,F,G] becomes
	 * [B,C,D,E,F,G,acquiring], with A kept in savedCapture.
	 */
	private void saveOldestCapture() {
		if (savedCapture != CaptureLevel.UNDEFINED) {
			throw new RuntimeException("saved capture must be null");
		}
		savedCapture = captureHistory[0];

		for (int i = 0; i < captureHistory.length - 1; i++) {
			captureHistory[i] = captureHistory[i + 1];
		}
		captureHistory[captureHistory.length - 1] = CaptureLevel.NO_CAPTURE_ACQUIRING;
	}

	/**
	 * Undoes saveOldestCapture when a search yields no fix: entries shift back toward the end, the
	 * acquiring slot is dropped and the saved entry returns to index 0.
	 */
	private void restoreSavedCapture() {
		if (savedCapture == CaptureLevel.UNDEFINED) {
			throw new RuntimeException("saved capture must not be null");
		}
		for (int i = captureHistory.length - 1; i >= 1; i--) {
			captureHistory[i] = captureHistory[i - 1];
		}
		captureHistory[0] = savedCapture;
		savedCapture = CaptureLevel.UNDEFINED;
	}

	/**
	 * Ends the current search; a returned fix is stored and fills the acquiring slot, keeping the
	 * shift, while a null result rolls the shift back.
	 */
	private void captureLocation() {
		Location l = recorder.stop();
		if (null != l) {
			hasGpsFix = true;

			// Time zone offset at the fix time, in seconds; UTC+2 gives 7200000 / 1000 = 7200.
			int sec = TimeZone.getDefault().getOffset(l.getTime()) / 1000;
			tripWriter.insertCapture(sec, l.getLongitude(), l.getLatitude(),
					l.getAccuracy(), l.getAltitude(), l.getTime(), tripId
							.longValue());

			captureHistory[captureHistory.length - 1] = DashboardCapture
					.getCaptureForAccuracy(l.getAccuracy());
			// The shifted-out entry is dropped for good, since the new slot now holds a real
			// capture.
			savedCapture = CaptureLevel.UNDEFINED;
		} else {
			restoreSavedCapture();
		}
	}

	private boolean hasGpsFixed() {
		return hasGpsFix;
	}

	// Time left until the next interval boundary counted from the trip start
	private long computeRegularDelay() {
		if ((captureMode != CaptureMode.TIME_REGULAR_CAPTURE)
				|| (intervalSeconds <= 0)) {
			throw new RuntimeException("Internal error. Error id = 146544267");
		}

		// Example: with a 60 s interval and a trip that started 150 s ago, delta is 150000, 150000
		// % 60000 = 30000, so the next capture is 30000 ms away; exactly on a boundary the result
		// is a full interval, never 0.
		Date now = new Date();
		long delta = now.getTime() - tripStartDate.getTime();
		long intervalMsec = intervalSeconds * 1000;
		long nextInterval = intervalMsec - (delta % intervalMsec);

		return nextInterval;
	}

	private boolean isRecording() {
		return recorder != null;
	}

	private void cancelWakeAlarm() {
		if (wakePendingIntent != null) {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(wakePendingIntent);
		}
	}

	@Override
	public void start() {
		// Clears any pending alarm before rescheduling, so a stale wake-up cannot fire.
		cancelWakeAlarm();

		if ((captureMode == CaptureMode.TIME_REGULAR_CAPTURE)
				&& (intervalSeconds > 0)) {
			scheduleNextAlarm();
		}
	}

	@Override
	public void onLocationImproved(float oldAccuracy, float newAccuracy) {
		// An old accuracy of -1 means there was no earlier fix and counts as NO_CAPTURE, so a
		// first fix at any real level counts as a change.
		CaptureLevel oldcap = (oldAccuracy == -1.0f) ? CaptureLevel.NO_CAPTURE : DashboardCapture
				.getCaptureForAccuracy(oldAccuracy);
		CaptureLevel newcap = DashboardCapture
				.getCaptureForAccuracy(newAccuracy);
		if (oldcap != newcap) {
			// Only a change of level restarts the 30000 ms reporting delay and clears the
			// extended-search flag that onTimeCapture and onIntervalCapture read.
			recorder.resetReportingDelay(30000);

			SharedPreferences settings = getSharedPreferences(
					"gps4camPreferences", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("extendGPSSearch", false);
			editor.commit();

			switch (newcap) {
			case LOW_CAPTURE:
				captureHistory[captureHistory.length - 1] = CaptureLevel.LOW_CAPTURE_ACQUIRING;
				break;
			case MED_CAPTURE:
				captureHistory[captureHistory.length - 1] = CaptureLevel.MED_CAPTURE_ACQUIRING;
				break;
			case GOOD_CAPTURE:
				captureHistory[captureHistory.length - 1] = CaptureLevel.GOOD_CAPTURE_ACQUIRING;
				break;
			case VERY_GOOD_CAPTURE:
				// A very good fix ends the search at once and is stored without waiting for the
				// timers.
				captureLocation();
				break;
			case NO_CAPTURE:
			// newcap must be one of the four levels above; anything else throws.
			default:
				throw new RuntimeException("unsupported state");
			}

			notifyListenersCaptureUpdate();
		}
	}

	@Override
	public void setCaptureMode(int intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}

	@Override
	public void addListener(CaptureListener listener) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}

	@Override
	public void setCaptureMode(CaptureMode mode) {
		captureMode = mode;
	}

	@Override
	public void stop() {
		// Time-regular mode schedules the next wake-up alarm; manual, passive and distance modes
		// rely on the tracker alone, and any other mode, UNDEFINED included, throws.
		if (captureMode == CaptureMode.TIME_REGULAR_CAPTURE) {
			if (intervalSeconds <= 0) {
				throw new RuntimeException(
						"Internal error. Error id = 57392745");
			}
			scheduleNextAlarm();
		} else if ((captureMode != CaptureMode.MANUAL_CAPTURE)
				&& (captureMode != CaptureMode.PASSIVE)
				&& (captureMode != CaptureMode.DISTANCE_CAPTURE)) {
			throw new RuntimeException("Internal error. Error id = 264542601");
		}

		// A recorder left from an earlier stop() must first be cleared by stopRecorder().
		if (isRecording()) {
			throw new RuntimeException("recorder should be null");
		}
		
		recorder = new LocationTracker(this, this, captureMode,
				intervalSeconds);
		
		// Without a fix yet, the search starts right away instead of waiting for the first alarm.
		if (!hasGpsFixed()) {
			release();
		}
		
		CharSequence tickerText = getText(R.string.app_name);

		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification(R.drawable.icon,
				tickerText, System.currentTimeMillis());

		// The PendingIntent to launch our activity if the user selects this
		// notification
		Context context = getApplicationContext();
		CharSequence contentTitle = getText(R.string.gps4camInBackgroundNotifTitle);
		CharSequence contentText = getText(R.string.gps4camInBackgroundNotifMessage);
		Intent notificationIntent = new Intent(context, RecordTripActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		// Runs in the foreground with notification id 1 from here until the service ends.
		startForeground(1, notification);
	}

	@Override
	public void release() {
		// An idle tracker starts a new search and gets a fresh history slot; a running one only
		// has its reporting delay restarted, so repeated alarms never shift the history twice.
		if (!recorder.isRunning()) {
			// The same 30000 and 58000 values are later passed to resetReportingDelay and
			// resetMaxSearchTime.
			recorder.start(30000, 58000);
			saveOldestCapture();
			notifyListenersCaptureUpdate();
		} else {
			recorder.resetReportingDelay(30000);
		}
	}

	public void stopRecorder() {
		// The alarm is cancelled first so that no wake-up calls release() after the recorder is
		// nulled.
		cancelWakeAlarm();

		if (!isRecording()) {
			throw new RuntimeException("recorder should not be null");
		}

		if (recorder.isRunning()) {
			recorder.stop();
		}

		recorder = null;
		// A search that was cut short leaves a pending shift, which is rolled back so the history
		// shows no half-finished slot.
		if (savedCapture != CaptureLevel.UNDEFINED) {
			restoreSavedCapture();
			notifyListenersCaptureUpdate();
		}
	}

	@Override
	public void onTimeCapture() {
		SharedPreferences settings = getSharedPreferences(
				"gps4camPreferences", 0);
		// With the extended-search flag set, the search goes on with a restarted delay instead of
		// ending; onLocationImproved clears the flag at the next level change.
		boolean extendSearch = settings.getBoolean("extendGPSSearch", false);
		if (extendSearch) {
			recorder.resetReportingDelay(30000);
		} else {
			captureLocation();
			notifyListenersCaptureUpdate();
		}
	}

	@Override
	public void onIntervalCapture() {
		SharedPreferences settings = getSharedPreferences(
				"gps4camPreferences", 0);
		boolean extendSearch = settings.getBoolean("extendGPSSearch", false);
		if (extendSearch) {
			// Same choice as in onTimeCapture, but an extended search restarts the maximum search
			// time instead.
			recorder.resetMaxSearchTime(58000);
		} else {
			captureLocation();
			notifyListenersCaptureUpdate();
		}
	}

	@Override
	public void onNetworkLost() {
		notifyListenersStart();
	}

	@Override
	public void onGpsLost() {
		notifyListenersStop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binding intent carries the trip state under keys "0" to "5". Without extras,
		// hasGpsFix is true, so stop() does not search at once.
		Bundle bundle = intent.getExtras();

		// If key "0" is missing, the trip id is 0, since Bundle.getLong defaults to 0.
		tripId = (bundle != null) ? bundle.getLong("0") : null;
		captureMode = (bundle != null) ? (CaptureMode) bundle.getSerializable("1")
				: CaptureMode.UNDEFINED;
		intervalSeconds = (bundle != null) ? bundle.getInt("2") : -1;
		tripStartDate = (bundle != null) ? (Date) bundle.getSerializable("3")
				: null;
		Serializable histories = (bundle != null) ? bundle.getSerializable("4")
				: null;
		if (histories != null) {
			// The serialized history must be an array of at least seven capture levels, or
			// arraycopy throws.
			System.arraycopy(histories, 0, captureHistory, 0, captureHistory.length);
		}

		hasGpsFix = (bundle != null) ? bundle.getBoolean("5") : true;

		// Every client gets the same binder, built in onCreate from this service.
		return gpsWatcher;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The database stays open for the whole life of the service and is closed in onDestroy.
		tripWriter = new TripsDbAdapter(this);
		tripWriter.open();

		gpsWatcher = new TripServiceBinder(this, this);

		Context context = getApplicationContext();
		Intent wakeIntent = new Intent(context, WakeBroadcastReceiver.class);
		wakePendingIntent = PendingIntent
				.getBroadcast(context, 0, wakeIntent, 0);
		// Static handle through which the alarm receiver reaches this instance; it is cleared in
		// onDestroy.
		WakeBroadcastReceiver.activeService = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FlurryAgent.onEndSession(this);

		// Stopping the recorder also cancels the alarm and rolls back any pending history shift.
		if (isRecording()) {
			stopRecorder();
		}

		if (tripWriter != null) {
			tripWriter.close();
			tripWriter = null;
		}
		WakeBroadcastReceiver.activeService = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start requests are refused outright, so the service can only be used by binding.
		throw new RuntimeException("Internal Error. Error id = 2454577");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public final CaptureMode getCaptureMode() {
		return captureMode;
	}

	public void scheduleNextAlarm() {
		long nextInterval = computeRegularDelay();
		// The delay is added to elapsed realtime to match ELAPSED_REALTIME_WAKEUP, so wall-clock
		// changes do not move the alarm, and the device wakes for it.
		long triggerTime = SystemClock.elapsedRealtime();
		triggerTime += nextInterval;

		if (wakePendingIntent != null) {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
					wakePendingIntent);
		}
	}

	public final int getIntervalSeconds() {
		return intervalSeconds;
	}
}
