/*
 * Lets the user rename a trip. onCreate reads the trip's current name from the trips database into
 * the edit field, and save writes the field back for the same trip. Each database use opens its
 * own adapter and closes it straight after.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import unnamed.SaveNameClickListener;
import unnamed.TripsDbAdapter;

public final class TripChangeNameActivity extends Activity {
	
	private Long tripId;

	
	/**
	 * An empty field leaves the stored name unchanged; otherwise the name is written for tripId
	 * through a short-lived adapter.
	 */
	private void saveName() {
		EditText edittext = (EditText) findViewById(R.id.editText);
		String name = edittext.getText().toString();
		if ((name != null) && (name.length() > 0)) {
        	TripsDbAdapter dbAdapter = new TripsDbAdapter(this);
        	dbAdapter.open();
			dbAdapter.updateName(this.tripId, name);
			dbAdapter.close();
		}
	}
	
	/**
	 * Static entry point that lets code holding the activity trigger the private saveName.
	 */
	public static void save(TripChangeNameActivity tripChangeNameActivity) {
		tripChangeNameActivity.saveName();
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {    	
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.trip_change_name_view);
	    
    	Typeface tf = Typeface.createFromAsset(
    			getAssets(),
				"handsean.ttf");
	    TextView textView = (TextView) findViewById(R.id.textView);
    	textView.setTypeface(tf);
	    
        // The id comes from saved state first, then from the intent's "_id" extra, where getLong
        // yields 0 if it is absent.
        this.tripId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
        if (this.tripId == null) {
            Bundle extras = getIntent().getExtras();
            this.tripId = extras != null ? extras.getLong("_id") : null;
        }	    
    	TripsDbAdapter dbAdapter = new TripsDbAdapter(this);
    	dbAdapter.open();
    	Cursor cursor = dbAdapter.queryTrip(tripId);
    	cursor.moveToFirst();
    	String name = cursor.getString(cursor.getColumnIndex("name"));
    	cursor.close();
    	dbAdapter.close();    	
    	EditText edittext = (EditText) findViewById(R.id.editText);
		// A name equal to the old default trail name leaves the field empty, so the user types a
		// new name rather than editing the default.
		if (!name.equals(getResources().getString(R.string.TrailDefaultNameOld))) {
			edittext.setText(name);
		}
    	
    	tf = Typeface.createFromAsset(
    			getAssets(),
				"MyriadPro-Semibold.otf");
    	
    	textView = (TextView) findViewById(R.id.ConfirmNewNameButtonText);
    	if (textView != null) {
    		textView.setTypeface(tf);
    	}
    	
    	Button button = (Button) findViewById(R.id.ConfirmNewNameButton);
    	button.setOnClickListener(new SaveNameClickListener(this));
    	return;
	}
    
	@Override
    protected Dialog onCreateDialog(int id) {
		// Only license dialogs exist here; any other id yields whatever createLicenseDialog
		// returns.
		return gps4cam.createLicenseDialog(this, id);
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gps4cam.currentActivity = this;
		if (gps4cam.finishRequested) {
			finish();
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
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
