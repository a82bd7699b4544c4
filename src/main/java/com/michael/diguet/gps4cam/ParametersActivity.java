/*
 * Settings screen with a toggle for extending the GPS search, a gap chooser for standard mode, an
 * app info panel and a button to dating-feature details. onCreate sets fonts, listeners and the
 * info text, then refreshState copies stored values onto the toggle and gap chooser. onResume
 * repeats that refresh, so stored changes show when the screen returns, unless a shared finish
 * request closes it first.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import wrappers.PackageInfoAccessor;

import com.flurry.android.FlurryAgent;

import unnamed.ExtendGpsSearchClickListener;
import unnamed.DatingInfoClickListener;

public final class ParametersActivity extends Activity {
	
	// instance funcs
	
	private void refreshState() {
        // direct use of the gps4cam preferences file 
		SharedPreferences settings = getSharedPreferences( "gps4camPreferences", 0 );
       	// A missing key shows the toggle unchecked.
       	boolean extendGPSSearch = settings.getBoolean( "extendGPSSearch", false );
		// The toggle sits inside the custom button, so it is looked up within that view rather
		// than the whole layout.
		final ToggleButton extendGpsSearchButton = (ToggleButton)((Gps4camButton)findViewById( R.id.extendGpsSearchButton )).findViewById( R.id.EGSButton );
		extendGpsSearchButton.setChecked( extendGPSSearch );
		
		// and the gaps
		GapInStdModeChooser gapInStdModeChooser = (GapInStdModeChooser)findViewById( R.id.gapInStdModeChooser );
		gapInStdModeChooser.restoreSelectedPeriod();
	}
	
	// activity life-cycle
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.parameters_rootview );
		
		// custom font
		final Typeface subwayFont = Typeface.createFromAsset( getAssets(), "MyriadPro-Semibold.otf" );
		
		// Extend or not the gps search
		Gps4camButton extendGpsSearchButton = (Gps4camButton)findViewById( R.id.extendGpsSearchButton );
		TextView textView = (TextView)extendGpsSearchButton.findViewById( R.id.text );
		// The text view may be absent from the button, so null is checked instead of failing.
		if ( textView != null )
			textView.setTypeface( subwayFont );
		final ToggleButton toggle = (ToggleButton)extendGpsSearchButton.findViewById( R.id.EGSButton );
		toggle.setOnClickListener( new ExtendGpsSearchClickListener( this, toggle ) );

		// Info
		final ContextualHelp contextualHelp = (ContextualHelp)findViewById( R.id.gps4camInfoContextualHelp );
		TextView appNameTextView = (TextView)contextualHelp.findViewById( R.id.TextView01 );
		TextView appCopyrightTextView = (TextView)contextualHelp.findViewById( R.id.TextView03 );
		PackageInfo packageInfo;
		try {
			final String appName = getResources().getString( R.string.app_name );
			// If the package lookup fails, both info texts keep their layout values, because the
			// setters below are skipped.
			packageInfo = PackageInfoAccessor.getPackageInfo( getPackageManager(), getPackageName(), 0 );
			String tmp = getResources().getString( R.string.app_desciption );
			// The description string takes the app name and then the installed version name as its
			// format arguments.
			tmp = String.format( tmp, appName, packageInfo.versionName );
			appNameTextView.setText( tmp );
			tmp = getResources().getString( R.string.app_copyright );
			tmp = String.format( tmp, appName );
			appCopyrightTextView.setText( tmp );
		} catch ( PackageManager.NameNotFoundException e ) {
			// ignored
		}
		contextualHelp.setDoNeverHide( true );
		contextualHelp.updateVisibility();
		
		// Dating Info
		Gps4camButton moreInfoButton = (Gps4camButton)findViewById( R.id.moreInfoButton );
		textView = (TextView)moreInfoButton.findViewById( R.id.text );
		if ( textView != null )
			textView.setTypeface( subwayFont );
		Button button = (Button)moreInfoButton.findViewById( R.id.MITButton01 );
		button.setOnClickListener( new DatingInfoClickListener( this ) );
		
		// Runs after the listeners are attached, so the toggle and the gap chooser start from the
		// stored values.
		refreshState();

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
			refreshState();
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
