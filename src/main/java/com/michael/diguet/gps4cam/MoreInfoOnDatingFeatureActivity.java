/*
 * Shows the dating-feature explanation with its contextual help forced visible. It restores the
 * feature chooser's stored choice at creation and again on each resume, unless a shared finish
 * request closes the activity first.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

public final class MoreInfoOnDatingFeatureActivity extends Activity {
	
	// instance funcs
	
	private void refreshFeatureChooser() {
		ActivateDatingFeatureChooser locationChooser = (ActivateDatingFeatureChooser)findViewById( R.id.activateDatingFeatureChooser );
		// Re-reads the chooser's choice so the display matches what is stored each time this
		// screen returns.
		locationChooser.restoreChoice();
	}
	
	// activity life-cycle
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.more_info_on_dating_feature_view );
		
		ContextualHelp contextualHelp = (ContextualHelp)findViewById( R.id.moreInfoOnDatingFeatureContextualHelp );
		// Never-hide is set first so the following updateVisibility call applies it immediately.
		contextualHelp.setDoNeverHide( true );
		contextualHelp.updateVisibility();
		
		refreshFeatureChooser();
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
			refreshFeatureChooser();
		}
	}
	
	@Override
    protected void onStart() {
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
        super.onStart();
    }

    @Override
    protected void onStop() {
       FlurryAgent.onEndSession( this );
       super.onStop();
    }
	
}
