/*
 * Hosts the app's five tabs and runs the launch work: a screen-height check for contextual help,
 * the license check, the first-install record and analytics setup. Public static fields are shared
 * state for the tab activities. Each activity sets currentActivity on resume, any of them finishes
 * when it sees finishRequested, and pendingTabIndex asks this host to switch tabs on its next
 * resume. License results arrive through getLicenseChecker and runLicenseResult, which reach this
 * instance's private members, and are posted to the main thread through uiHandler.
 * createLicenseDialog builds the license dialogs for this host and for TripsListActivity.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.TabHost;

import wrappers.PackageInfoAccessor;

import com.flurry.android.FlurryAgent;

import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.BuyDialogListener;
import unnamed.ExitAppDialogListener;
import unnamed.EmptyDialogListener;
import unnamed.GpsStateListener;
import unnamed.GpsStatusListener;
import unnamed.IgnoreDialogListener;
import unnamed.LicenseDataObfuscator;
import unnamed.LicensePolicy;
import unnamed.LicenseVerifier;
import unnamed.NoOpDialogListener;
import unnamed.QuitAppDialogListener;
import unnamed.ShowGpsDialogTask;

/**
 * Supervisor to the whole 'gps4cam' application. Extends TabActivity.
 * 
 */
public class gps4cam extends TabActivity
{
    // Salt for the license data obfuscator
    private static final byte[] licenseSalt = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                          0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Index of the tab to show on the next onResume, in the order tabs are added in onCreate (0
     * quickStart through 4 Partners). -1 means no switch, and onResume resets the field to -1
     * after using it.
     */
    public static int pendingTabIndex = -1;

    /**
     * Both flags are reset to false in onCreate and set true there only when the policy already
     * reports access allowed; otherwise this class leaves them false.
     */
    public static boolean isLicensed = false;
    public static boolean isLicenseChecked = false;
    /**
     * Read in onResume here and in TripsListActivity, where it makes the activity finish instead
     * of continuing.
     */
    public static boolean finishRequested = false;

    /**
     * Each activity stores itself here in onResume, so the field points at the last resumed one.
     */
    public static Activity currentActivity = null;
    /**
     * Created in onCreate and closed in onDestroy; because it is static, other classes reach the
     * tracker through this field.
     */
    public static AnalyticsTracker tracker = null;

    // A handler on the main thread.
    private Handler uiHandler = null;

    /**
     * Built in onCreate and passed to licenseVerifier.verify when access is not already allowed.
     */
    private GpsStatusListener licenseCallback = null;
    private LicensePolicy licenseChecker = null;
    private LicenseVerifier licenseVerifier = null;

    /*
     * Static public methods
     */

    public static Dialog createLicenseDialog( final Activity context, int id )
    {
        // Returns null for any id other than 0, 1 and 2. The gps4cam override then falls back to
        // the base class, while TripsListActivity returns the null as is.
        Dialog builtDialog = null;
        // Id 0 is the unlicensed dialog with buy and try buttons; id 2 asks for a license check
        // with quit and try; id 1 reports a license error with quit and try. Each button uses its
        // own listener class.
        if ( id == 0 ) {

            builtDialog = new AlertDialog.Builder( context )
                    .setTitle( R.string.unlicensed_dialog_title )
                    .setMessage( R.string.unlicensed_dialog_body )
                    .setPositiveButton( R.string.buy_button, new BuyDialogListener( context ) )
                    .setNegativeButton( R.string.try_button, new NoOpDialogListener() )
                    .create();

        }
        else if ( id == 2 ) {
            // The license needs to be checked
            builtDialog = new AlertDialog.Builder( context )
                    .setTitle( R.string.need_to_check_license_dialog_title )
                    .setMessage( R.string.need_to_check_license_dialog_body )
                    .setPositiveButton( R.string.quit_button, new ExitAppDialogListener( context ) )
                    .setNegativeButton( R.string.try_button, new EmptyDialogListener() )
                    .create();
        }
        else if ( id == 1 ) {
            builtDialog = new AlertDialog.Builder( context )
                    .setTitle( R.string.license_error_dialog_title )
                    .setMessage( R.string.license_error_dialog_body )
                    .setPositiveButton( R.string.quit_button, new QuitAppDialogListener( context ) )
                    .setNegativeButton( R.string.try_button, new IgnoreDialogListener() )
                    .create();
        }

        return builtDialog;
    }

    public static LicensePolicy getLicenseChecker( final gps4cam inst )
    {
        // Lets code outside the class that holds this instance reach the private policy object.
        return inst.licenseChecker;
    }

    public static void runLicenseResult( final gps4cam inst, final boolean allowStart )
    {
        // Forwards to the private postLicenseResult, so the result is handled on the main thread
        // whatever thread calls this.
        inst.postLicenseResult( allowStart );
    }

    /*
     * Main starting point
     */

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.main );

        final Resources res = getResources();

        final TabHost tabHost = getTabHost();

        // Tab for Quick Start
        final Intent intent1 = new Intent().setClass( this, QuickStartActivity.class );
        // Tabs are added in a fixed order, and their indices 0 to 4 are what pendingTabIndex and
        // setCurrentTab refer to.
        TabHost.TabSpec spec = tabHost.newTabSpec( "quickStart" )
                .setIndicator( res.getString( R.string.TabBarItemTitle1 ), res.getDrawable( R.drawable.nav_bas_icone1 ) )
                .setContent( intent1 );
        tabHost.addTab( spec );

        // Tab for trips list
        final Intent intent2 = new Intent().setClass( this, TripsListActivity.class );
        spec = tabHost.newTabSpec( "tripsList" )
                .setIndicator( res.getString( R.string.TabBarItemTitle2 ), res.getDrawable( R.drawable.nav_bas_icone2 ) )
                .setContent( intent2 );
        tabHost.addTab( spec );

        // Tab for parameters
        final Intent intent3 = new Intent().setClass( this, ParametersActivity.class );
        spec = tabHost.newTabSpec( "parameters" )
                .setIndicator( res.getString( R.string.TabBarItemTitle3 ), res.getDrawable( R.drawable.nav_bas_icone3 ) )
                .setContent( intent3 );
        tabHost.addTab( spec );

        // Tab for Support
        final Intent intent4 = new Intent().setClass( this, SupportActivity.class );
        spec = tabHost.newTabSpec( "Support" )
                .setIndicator( res.getString( R.string.TabBarItemTitle4 ), res.getDrawable( R.drawable.support_icon ) )
                .setContent( intent4 );
        tabHost.addTab( spec );

        // Tab for Partners
        final Intent intent5 = new Intent().setClass( this, PromoActivity.class );
        spec = tabHost.newTabSpec( "Partners" )
                .setIndicator( res.getString( R.string.TabBarItemTitle5 ), res.getDrawable( R.drawable.a_icone_specialoffers_blanc ) )
                .setContent( intent5 );
        tabHost.addTab( spec );

        // Start on first tab
        tabHost.setCurrentTab( 0 );

        // == Check if display params are OK for loading the application layout
        // == Get the size of the display to avoid manipulation of contextual help on devices which are not big
        // enough...
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics so the screen height can be converted to dips. Example: 800 pixels
        // at density 1.5 gives 533 dips, so help stays; 320 pixels at density 1.0 gives 320, which
        // hides it. The int cast truncates before the 460 test.
        this.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );

        // Compute height of the device screen in DIPs
        final int heightDipsRounded = (int) ( displayMetrics.heightPixels / displayMetrics.density );

        // Determine whether we can safely display the contextual help
        if ( heightDipsRounded <= 460 ) {
            // Should hide help...
            ContextualHelp.setDoHideBecauseHeightTooLittle( true );
        }

        // Reset on every creation because static fields keep their values as long as the process
        // lives.
        isLicensed = false;
        isLicenseChecked = false;

        // Created in onCreate on the main thread, so it is bound to that thread's looper, and
        // postLicenseResult's tasks run there.
        uiHandler = new Handler();

        final String deviceId = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );

        int versionCode = 0;

        try {
            // If the package lookup fails, versionCode stays 0, and both the seed and the
            // first-install check below then use 0.
            versionCode = PackageInfoAccessor.getPackageInfo( getPackageManager(), getPackageName(), 0 ).versionCode;
        }
        catch ( final PackageManager.NameNotFoundException ex ) {
            // Nothing
        }

        // Plain string concatenation: a device id "abc" and version 12 give "abc12", and a null
        // device id becomes the text "null".
        final String signatureSeed = deviceId + versionCode;

        // Callback receiving the license check result
        licenseCallback = new GpsStateListener( this, null );

        licenseChecker = new LicensePolicy( this, new LicenseDataObfuscator( licenseSalt, getPackageName(), signatureSeed ) );
        licenseVerifier = new LicenseVerifier( this, licenseChecker, "YOUR_LICENSE_PUBLIC_KEY" );

        // When the policy already allows access, no verification runs and both flags are set here.
        // Otherwise verify reports later through licenseCallback.
        if ( licenseChecker.isAccessAllowed() ) {
            isLicensed = true;
            isLicenseChecked = true;
        }
        else {
            licenseVerifier.verify( licenseCallback );
        }

        // == 'First install' date

        final SharedPreferences prefs = getSharedPreferences( "gps4camPreferences", MODE_PRIVATE );
        // getInt returns 0 when the key is absent, so the record is written only on first launch.
        // If versionCode fell back to 0, 0 is stored and the record is written again on the next
        // launch.
        if ( prefs.getInt( "firstInstallVersion", 0 ) == 0 ) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();

            prefsEditor.putInt( "firstInstallVersion", versionCode );
            prefsEditor.putLong( "firstInstallDate", new Date().getTime() );

            // commit writes the changes synchronously before onCreate continues.
            prefsEditor.commit();
        }

        // == Create the analytics tracker
        tracker = AnalyticsTracker.getInstance( this, "YOUR_ANALYTICS_TOKEN" );
    }

    /*
     * Supervision
     */

    @Override
    protected Dialog onCreateDialog( int id )
    {
        final Dialog d = createLicenseDialog( this, id );

        // Ids that createLicenseDialog does not build go to the base class.
        return d == null ? super.onCreateDialog( id ) : d;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cleared here so the next launch of the host does not finish at once.
        finishRequested = false;

        // == Destroy the assets used by the license verifier
        if ( licenseVerifier != null ) {
            // Releases what the verifier holds; the null check covers a destroy before the
            // verifier was built.
            licenseVerifier.release();
        }

        // == Release the analytics tracker
        tracker.close();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        currentActivity = this;

        // Do termination for 'finish'...
        if ( finishRequested ) {
            // A finish request takes precedence over a pending tab switch, which is then left set.
            finish();
        }
        else if ( pendingTabIndex >= 0 ) {
            final TabHost tabHost = getTabHost();
            // Applies the index another activity stored, then resets it so the switch happens
            // once.
            tabHost.setCurrentTab( pendingTabIndex );

            pendingTabIndex = -1;
        }
    }

    @Override
    protected void onStart() {
      // The same per-activity pairing of analytics session start and end as in TripsListActivity.
      FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
      super.onStart();
    }

    @Override
    protected void onStop() {
      FlurryAgent.onEndSession( this );
      super.onStop();
    }

    private void postLicenseResult( boolean allowStart )
    {
        // Wraps the result in a task posted to uiHandler, so it runs on the main thread rather
        // than on the caller's thread.
        uiHandler.post( new ShowGpsDialogTask( this, allowStart ) );
    }
}
