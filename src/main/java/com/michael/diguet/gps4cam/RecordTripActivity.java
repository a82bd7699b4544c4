/*
 * Runs a trip recording screen. On creation it loads the trip's start date and up to seven recent
 * capture accuracies from the trips database. It then starts recording by binding to
 * RecordTripService, passing that state as extras. The notRecording flag drives everything:
 * startRecording and stopRecording each require the opposite value, and refreshDashboard maps it,
 * together with hasCaptures, onto the two trip buttons and the dashboard. Button presses come back
 * through onTripAction, a shake releases the bound capture controller, and the dashboard update
 * task runs between onResume and onPause. When the screen finishes, a trip with no captures is
 * deleted and the database is closed.
 */
package com.michael.diguet.gps4cam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.flurry.android.FlurryAgent;
import com.michael.diguet.gps4cam.triprecord.RecordTripService;

import java.util.Date;

import unnamed.CaptureController;
import unnamed.CaptureLevel;
import unnamed.CaptureMode;
import unnamed.CaptureServiceConnection;
import unnamed.CaptureStateListener;
import unnamed.DashboardUpdater;
import unnamed.DisableReminderClickListener;
import unnamed.ExitOnClickListener;
import unnamed.FinishOnClickListener;
import unnamed.TabChangeHandler;
import unnamed.TripAction;
import unnamed.TripActionDelegate;
import unnamed.TripCaptureModeSettings;
import unnamed.TripsDbAdapter;

public final class RecordTripActivity extends ShakeMapActivity implements TripActionDelegate {
	private TripsDbAdapter database = null;
	private Date startDate = null;
	private boolean hasCaptures = false;
	/**
	 * Seven slots, one per recent capture level. onCreate resets them to NO_CAPTURE and fills them
	 * from the last slot backward, and refreshDashboard hands the array to the dashboard.
	 */
	private CaptureLevel[] lastCaptures = { CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED, CaptureLevel.UNDEFINED };
	/**
	 * True between onResume and onPause; readable from outside through isResumed.
	 */
	private boolean resumed = true;
	private Vibrator vibrator = null;
	/**
	 * Stays null until setTripRecorder supplies it, and stopRecording clears it again.
	 * isServiceBound, and through it onShake, depend on that.
	 */
	private CaptureController tripRecorder  = null;
	private ServiceConnection serviceConnection = null;
	/**
	 * Starts true, so the startRecording call at the end of onCreate passes its precondition.
	 */
	private boolean notRecording = true;
	
	private Handler handler = new Handler();
	/**
	 * Posted on handler in onResume and removed in onPause.
	 */
	private Runnable updateTask = new DashboardUpdater(this);
	
	/**
	 * These static accessors expose private state to any code holding a reference to this
	 * activity.
	 */
	public static Date getStartDate(RecordTripActivity recordTripActivity) {
		return recordTripActivity.startDate;
	}

	public static void setTripRecorder(
			RecordTripActivity recordTripActivity, CaptureController tripRecorder) {
		recordTripActivity.tripRecorder = tripRecorder;
	}

	public static void setHasCaptures(
			RecordTripActivity recordTripActivity, boolean hasCaptures) {
		recordTripActivity.hasCaptures = hasCaptures;
	}

	public static void setLastCaptures(
			RecordTripActivity recordTripActivity, CaptureLevel[] lastCaptures) {
		recordTripActivity.lastCaptures = lastCaptures;
	}

	public static Handler getHandler(RecordTripActivity recordTripActivity) {
		return recordTripActivity.handler;
	}

	public static Runnable getUpdateTask(RecordTripActivity recordTripActivity) {
		return recordTripActivity.updateTask;
	}

	/**
	 * Redraws from the current fields only. Button 0 shows EXPORT once there are captures and QUIT
	 * before that. Button 1 shows RESUME while paused; otherwise it shows PAUSE, or the disabled
	 * PAUSE_INACTIVE until there is a capture.
	 */
	private void refreshDashboard() {
		boolean hasCaptures = hasCaptures();
    	TripManagementButtons tripManagementButtons = (TripManagementButtons) findViewById(R.id.tripManagementButtons);
    	tripManagementButtons.setButtonState(0, hasCaptures ? TripAction.EXPORT : TripAction.QUIT);
    	if (notRecording) {
    		tripManagementButtons.setButtonState(1, TripAction.RESUME);
    	} else {
			tripManagementButtons.setButtonState(1, hasCaptures ? TripAction.PAUSE : TripAction.PAUSE_INACTIVE);
    	}
		Dashboard dashboard = (Dashboard) findViewById(R.id.dashboard);
		dashboard.setStartDate(startDate);
		// Duration runs from the trip start to the current time, so each call moves it forward; it
		// is shown grayed while paused.
		dashboard.setTripDuration(startDate, new Date());
		dashboard.setLastCaptures(lastCaptures);
		if (notRecording) {
			dashboard.setTripDurationGrayed(true);
		} else {
			dashboard.setTripDurationGrayed(false);
		}
	}

	public static TripsDbAdapter getDatabase(RecordTripActivity recordTripActivity) {
		return recordTripActivity.database;
	}
	
	/**
	 * Bound here means a controller has been handed back through setTripRecorder, not merely that
	 * bindService was called.
	 */
	private boolean isServiceBound() {
		return tripRecorder != null;
	}
	
	public static CaptureController getTripRecorder(RecordTripActivity recordTripActivity) {
		return recordTripActivity.tripRecorder;
	}

	/**
	 * Must only be called while paused. The flag flips before binding, so the refresh at the end
	 * already shows the recording state.
	 */
	private void startRecording() {
		if (!this.notRecording) {
			throw new RuntimeException("Internal error. Error id = 425795267");
		}
		this.notRecording = false;
    	CaptureModesChooser capturesModeChooser = (CaptureModesChooser) findViewById(R.id.capturesModeChooser);
    	// The mode and duration both come from the option currently selected in the chooser.
    	int selectedOption = capturesModeChooser.getSelectedIndex();
    	CaptureMode captureMode = capturesModeChooser.getCaptureMode(selectedOption);
    	int duration = capturesModeChooser.getDurationSeconds(selectedOption);
    	// Trip id, mode, duration, start date, last captures and the capture flag go out under
    	// keys "0" to "5" in that order; the receiving service must read the same keys.
    	Intent intent = new Intent(this, RecordTripService.class);
    	intent.putExtra("0", tripId);
    	intent.putExtra("1", captureMode);
    	intent.putExtra("2", duration);
    	intent.putExtra("3", startDate);
    	intent.putExtra("4", lastCaptures);
    	intent.putExtra("5", hasCaptures);
    	CaptureStateListener captureListener = new CaptureStateListener(this);
    	this.serviceConnection = new CaptureServiceConnection(this, captureListener);
		// BIND_AUTO_CREATE creates the service if it is not running. The controller arrives later,
		// so tripRecorder can still be null during the refresh below.
		bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		refreshDashboard();
	}
	
	/**
	 * Must only be called while recording. The connection is unbound and both it and tripRecorder
	 * are cleared, so later shakes do nothing. The trip row is then marked paused or exported and
	 * given the current time in milliseconds as its end date.
	 */
	private void stopRecording() {
		if (notRecording) {
			throw new RuntimeException("Internal error. Error id = 425335267");
		}
		this.notRecording = true;
		if (this.serviceConnection != null) {
			unbindService(serviceConnection);
			this.serviceConnection = null;
			this.tripRecorder = null;
		}
    	database.updatePausedOrExported(tripId, true);
		database.updateEndDate(tripId, new Date().getTime());
		refreshDashboard();
	}

	public static boolean isResumed(RecordTripActivity recordTripActivity) {
		return recordTripActivity.resumed;
	}
	
	private boolean hasCaptures() {
		return hasCaptures;
	}
	
	public static CaptureLevel[] getLastCaptures(RecordTripActivity recordTripActivity) {
		return recordTripActivity.lastCaptures;
	}
	
	public static void refresh(RecordTripActivity recordTripActivity) {
		recordTripActivity.refreshDashboard();
	}

	/**
	 * A shake only counts while a controller is bound: the controller is released and the phone
	 * vibrates for 200 ms.
	 */
	@Override
	protected void onShake() {
		if (isServiceBound()) {
			this.tripRecorder.release();
			this.vibrator.vibrate(200);
		}	
	}

	/**
	 * EXPORT first pauses any active recording so the end date is written, then opens
	 * ExportTripActivity with the trip id under "_id" and finishes this screen. Any action without
	 * a case here, such as PAUSE_INACTIVE or UNDEFINED, falls through to the exception.
	 */
	@Override
	public void onTripAction(TripAction tripAction) {
		switch (tripAction) {
		
		case EXPORT:
			if (!this.notRecording) {
				stopRecording();
			}
			Intent intent = new Intent().setClass(RecordTripActivity.this, ExportTripActivity.class);
			intent.putExtra("_id", tripId);
			startActivity(intent); 
			finish();
			return;
		
		case RESUME:
			startRecording();
			return;
		
		case PAUSE:
			stopRecording();
			return;
		
		case QUIT:
			finish();
			return;
		}
		throw new RuntimeException("impossible state");
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	
    /**
     * Ends by always starting a recording, so opening the screen continues the trip straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Assigned before super.onCreate, so it is already false while the parent classes run
    	// their creation.
    	autoLoad = false;
    	
        super.onCreate(savedInstanceState);

    	// The trip id comes from saved state if present, otherwise from the launching intent's
    	// "_id" extra. getLong gives 0 when that extra is absent.
    	this.tripId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
        if (this.tripId == null) {
            Bundle extras = getIntent().getExtras();            
            this.tripId = extras != null ? extras.getLong("_id") : null;
        }   
        // Used only by onShake.
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        setContentView(R.layout.record_trip_view);
      
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);  
        tabHost.setup();  
        Resources res = getResources();
        
        TabSpec dashboardSpec = tabHost.newTabSpec("tab_dashboard").setIndicator(res.getString(R.string.RecordTripTabBar1Title), res.getDrawable(R.drawable.nav_bas_icone2)).setContent(R.id.record_trip_tab_bar_1);  
        tabHost.addTab(dashboardSpec);  

        TabSpec recordSpec = tabHost.newTabSpec("tab_options").setIndicator(res.getString(R.string.RecordTripTabBar2Title), res.getDrawable(R.drawable.nav_bas_icone3)).setContent(R.id.record_trip_tab_bar_2);  
        tabHost.addTab(recordSpec);  

        TabSpec mapSpec = tabHost.newTabSpec("tab_map").setIndicator(res.getString(R.string.RecordTripTabBar3Title), res.getDrawable(R.drawable.nav_bas_icone1)).setContent(R.id.record_trip_tab_bar_3);  
        tabHost.addTab(mapSpec);  
	
        // The dashboard tab shows first; the tab order is dashboard (0), options (1), map (2).
        tabHost.setCurrentTab(0);  
          
        tabHost.setOnTabChangedListener(new TabChangeHandler(this));
		
        TripManagementButtons tripManagementButtons = (TripManagementButtons) findViewById(R.id.tripManagementButtons);
		tripManagementButtons.setDelegate(this);

		this.database = new TripsDbAdapter(this);
    	this.database.open();    	
    	Cursor cursor = this.database.queryTrip(tripId);
    	cursor.moveToFirst();
		// A stored beg_date of 0 means no start date, which is kept as null.
		long sd = cursor.getLong(cursor.getColumnIndex("beg_date"));
		this.startDate = (sd != 0) ? new Date(sd) : null;
		cursor.close();

		// Every slot is reset before filling, so slots that no capture reaches show NO_CAPTURE
		// instead of UNDEFINED.
		int length = lastCaptures.length;
		for (int i = 0; i < length; i++) {
			lastCaptures[i] = CaptureLevel.NO_CAPTURE;
		}
		
		// Walks the capture rows backward from the last one, which goes into slot 6. Example with
		// rows A, B, C: C goes to slot 6, B to 5 and A to 4; the cursor then passes the first row
		// and slots 0 to 3 stay NO_CAPTURE. With no rows the cursor stays before the first, the
		// loop never runs and hasCaptures stays false.
		cursor = this.database.queryCaptures(tripId);
		cursor.moveToLast();
		int i = 0;
		while (!cursor.isBeforeFirst() && (i < length)) {
			this.hasCaptures = true;
			float accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
			lastCaptures[length - 1 - i] = DashboardCapture.getCaptureForAccuracy(accuracy);
			i += 1;
			cursor.moveToPrevious();
		}
		cursor.close();

    	CaptureModesChooser capturesModeChooser = (CaptureModesChooser) findViewById(R.id.capturesModeChooser);
		TripCaptureModeSettings tripCaptureModeSettings = new TripCaptureModeSettings(this, capturesModeChooser);
		capturesModeChooser.setDelegate(tripCaptureModeSettings);
		capturesModeChooser.refresh();
		
		ContextualHelp contextualHelp = (ContextualHelp) findViewById(R.id.recordTripOptionsContextualHelp);
		if (capturesModeChooser.getCaptureMode(1) == CaptureMode.TIME_REGULAR_CAPTURE) {
			contextualHelp.setDoHide(true);
		}
		
		// Records tab index 1 (options) in the shared gps4cam.pendingTabIndex for a trip that
		// already has captures, and 0 (dashboard) otherwise.
		if (hasCaptures) {
			gps4cam.pendingTabIndex = 1;
		} else {
			gps4cam.pendingTabIndex = 0;
		}
		
		startRecording();
	}
    
    /**
     * License dialogs take priority; this screen's own ids are handled only when
     * createLicenseDialog returns null. Dialog 10 cannot be cancelled, and its single button goes
     * to ExitOnClickListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = gps4cam.createLicenseDialog(this, id);
    	if (dialog == null) {
    		Dialog alert;
    		Resources res = this.getResources();
    		switch(id) {
    		case 10:
    	    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    	    	alertBuilder.setMessage(res.getString(R.string.ImpossibleToLocAlertViewMessage))
    	    	    	.setCancelable(false)
    	    	    	.setPositiveButton(res.getString(R.string.Ok), new ExitOnClickListener(this));
    			alert = alertBuilder.create();
    			break;
    		// Dialog 11 follows a back press that paused the trip. When the reminder preference
    		// (default true) is off, the screen finishes at once and the superclass result is
    		// returned instead.
    		case 11:
    			
    			SharedPreferences settings = getSharedPreferences("gps4camPreferences", MODE_PRIVATE);
    	
    			boolean doRemindPausedTrip = settings.getBoolean("doRemindPausedTripWhileExiting", true);
    			if (doRemindPausedTrip == true) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				builder.setMessage(res.getString(R.string.ExitTripHasBeenPausedMessage))
    				.setCancelable(true)
    				.setPositiveButton(res.getString(R.string.RemindMe), new FinishOnClickListener(this))
    				.setNegativeButton(res.getString(R.string.DoNotRemindMe), new DisableReminderClickListener(this, settings));
    				alert = builder.create();
    			} else {
    		    	finish();
    		    	alert = super.onCreateDialog(id);
    			}
    			break;
    		default:
    			alert = super.onCreateDialog(id);
    		}
    		dialog = alert;
    	}
		return dialog;
    }

	/**
	 * super.onDestroy runs first. A trip that is still recording is then stopped, so the service
	 * is unbound and the end date stored before the capture count is checked.
	 */
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		if (notRecording == false) {
			stopRecording();
		}
		// A trip without any capture is not kept once the screen finishes; a screen recreated
		// (on rotation, say) reads the trip row again.
		Cursor cursor = database.queryCaptures(this.tripId);
		if (isFinishing() && ((cursor == null) || (cursor.getCount() <= 0))) {
			database.deleteTrip(this.tripId);
		}
		if (cursor != null) {
			cursor.close();
		}
		// The adapter is set to null after closing, so getDatabase returns null from then on.
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
	}
	
	/**
	 * The activity takes over only the first back event of a press, on a recording trip that
	 * already has captures: the trip is paused, dialog 11 is shown and the event is reported as
	 * handled. Every other key, and back in any other state, gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean captured;
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && hasCaptures() && (notRecording == false)) {
	    	stopRecording();
	    	showDialog(11);
	    	captured = true;
	    } else {
	    	captured = super.onKeyDown(keyCode, event);
	    }
	    return captured;
	}
		
	/**
	 * While the screen is hidden, the map's geolocation is unchecked and the dashboard update loop
	 * stops.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Gps4camMapContainerView gps4camMapContainerView = (Gps4camMapContainerView) findViewById(R.id.currentTripMap);
		gps4camMapContainerView.uncheckGeoloc();
		this.handler.removeCallbacks(this.updateTask);
		this.resumed = false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * finishRequested is checked again after the refresh and the posting. The update task, posted
	 * with zero delay, first runs on a later pass of the message loop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		gps4cam.currentActivity = this;
		if (gps4cam.finishRequested) {
			finish();
		} else {
			this.resumed = true;
			refreshDashboard();
			this.handler.postDelayed(this.updateTask, 0);
			if (gps4cam.finishRequested) {
				finish();
			}
		}
	}
	
	/**
	 * The analytics session starts before super.onStart and ends in onStop before super.onStop.
	 */
	@Override
	protected void onStart() {
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

}
