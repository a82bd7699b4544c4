/*
 * Start screen for a new trip, with a capture-mode chooser backed by TripModePreferences and a
 * start button. The chooser is refreshed at creation and on each resume so it shows current
 * preferences, unless a shared finish request closes the activity first.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import unnamed.StartTripClickListener;
import unnamed.TripModePreferences;

public final class QuickStartActivity extends Activity {
	
	// activity life-cycle
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.quickstart_rootview );
		
		// init capture chooser
		CaptureModesChooser capturesModeChooser = (CaptureModesChooser)findViewById( R.id.capturesModeChooser );
		capturesModeChooser.setDelegate( new TripModePreferences( this ) );
		capturesModeChooser.refresh();
		
		// custom font
		final Typeface subwayFont = Typeface.createFromAsset( getAssets(), "MyriadPro-Semibold.otf" );
		
		final TextView theTextView = (TextView)findViewById( R.id.StartNewTripButtonText );
		// The label is styled only if it exists in this layout.
		if ( theTextView != null ) {
			theTextView.setTypeface( subwayFont );
		}
		
		final Button startTripButton = (Button)findViewById( R.id.button );
		startTripButton.setOnClickListener( new StartTripClickListener( this, this ) );
		
	}
	
	@Override
	protected Dialog onCreateDialog( int id ) {
		return gps4cam.createLicenseDialog( this, id );
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
		gps4cam.currentActivity = this;
		if ( gps4cam.finishRequested ) {
			finish();
		} else {
			CaptureModesChooser capturesModeChooser = (CaptureModesChooser)findViewById( R.id.capturesModeChooser );
			capturesModeChooser.refresh();
		}
	}
	
	@Override
    protected void onStart() {
		// The analytics session starts before super.onStart and ends in onStop before
		// super.onStop, giving one session per visible period.
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
        super.onStart();
    }

    @Override
    protected void onStop() {
       FlurryAgent.onEndSession( this );
       super.onStop();
    }
	
}
