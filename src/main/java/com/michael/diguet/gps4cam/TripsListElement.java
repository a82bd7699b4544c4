/*
 * Provides the view for one row of the trips list, plus static helpers that turn a trip's start
 * time and status into the resource ids and strings that row shows. TripsListActivity calls the
 * helpers while building its row maps. The view sets fonts on its five labels once inflation ends,
 * and it can read its status label back into a TripStatus. Month and day are read through a
 * Calendar in the device's default time zone, so the shown date follows that setting.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.TripStatus;

/**
 * Class used to create an element in the trips list. Extends RelativeLayout.
 * 
 */
public final class TripsListElement extends RelativeLayout
{
    /*
     * Constructors
     */

    public TripsListElement( Context context )
    {
        // The three constructors only pass through to RelativeLayout, so the view can be built in
        // code or inflated from XML, with or without a style.
        super( context );
    }

    public TripsListElement( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public TripsListElement( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    /*
     * Static methods
     */

    public static int getMonthResId( final long begDate )
    {
        // -1 is never returned: each valid month overwrites it, and any other value throws.
        int month = -1;

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( begDate );

        // Calendar.MONTH is zero-based, so case 0 is January. Example: begDate 0 is midnight UTC
        // at the start of January 1970 and gives case 0 in UTC. In a zone behind UTC it gives case
        // 11, because that instant still falls in December 1969 there.
        switch ( calendar.get( Calendar.MONTH ) ) {
            case 0:
                month = R.string.TrailsListCellJan;
                break;
            case 1:
                month = R.string.TrailsListCellFeb;
                break;
            case 2:
                month = R.string.TrailsListCellMar;
                break;
            case 3:
                month = R.string.TrailsListCellApr;
                break;
            case 4:
                month = R.string.TrailsListCellMay;
                break;
            case 5:
                month = R.string.TrailsListCellJun;
                break;
            case 6:
                month = R.string.TrailsListCellJul;
                break;
            case 7:
                month = R.string.TrailsListCellAug;
                break;
            case 8:
                month = R.string.TrailsListCellSep;
                break;
            case 9:
                month = R.string.TrailsListCellOct;
                break;
            case 10:
                month = R.string.TrailsListCellNov;
                break;
            case 11:
                month = R.string.TrailsListCellDec;
                break;

            default:
                throw new RuntimeException( "Unknown month" );
        }

        return month;
    }

    public static int getStateResId( final TripStatus state )
    {
        int resId = -1;

        // UNDEFINED or any other status throws, so callers must pass PAUSED or EXPORTED; a null
        // state makes the enum switch throw NullPointerException.
        switch ( state ) {
            case EXPORTED:
                resId = R.string.TrailsListCellExported;
                break;
            case PAUSED:
                resId = R.string.TrailsListCellPaused;
                break;
            default:
                throw new RuntimeException( "Unknown state" );
        }

        return resId;
    }

    public static int getStateColorResId( final TripStatus state )
    {
        int resId = -1;

        // Accepts the same two states as getStateResId, mapping PAUSED to the blue colour and
        // EXPORTED to the green one.
        switch ( state ) {
            case PAUSED:
                resId = R.color.blue_trip_list;
                break;
            case EXPORTED:
                resId = R.color.green_trip_list;
                break;
            default:
                throw new RuntimeException( "Unknown state" );
        }

        return resId;
    }

    public static String getDayOfMonth( final long dateMillis )
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( dateMillis );

        // The day is not zero-padded: the 7th gives "7".
        return "" + calendar.get( Calendar.DAY_OF_MONTH );
    }

    public static String formatTime( final long dateMillis )
    {
        final Date date = new Date( dateMillis );
        // Uses the short time style of the default locale, so the text varies by device, for
        // example hours and minutes with or without an AM/PM marker.
        final DateFormat conv = DateFormat.getTimeInstance( DateFormat.SHORT );

        return conv.format( date );
    }

    /*
     * Public methods
     */

    public final TripStatus getTripState()
    {
        final TripStatus result;

        final TextView statusLabel = (TextView) findViewById( R.id.tripslistExportedOrPausedLbl );

        // Recovers the status by comparing the label's current text with the two localized
        // strings. It therefore depends on the label holding exactly the text set through
        // getStateResId; text matching neither gives UNDEFINED.
        if ( statusLabel.getText().equals( getContext().getString( R.string.TrailsListCellPaused ) ) ) {
            result = TripStatus.PAUSED;
        }
        else if ( statusLabel.getText().equals( getContext().getString( R.string.TrailsListCellExported ) ) ) {
            result = TripStatus.EXPORTED;
        }
        else {
            result = TripStatus.UNDEFINED;
        }

        return result;
    }

    /*
     * Overrides
     */

    @Override
    protected void onFinishInflate()
    {
        // Runs after the XML children exist, so the lookups below find the five labels; each cast
        // expects a TextView with that id in the row layout.
        super.onFinishInflate();

        // Fonts
        final AssetManager assetMgr = getContext().getAssets();
        // Both font files are loaded from the app assets on every inflation; createFromAsset
        // throws if a file is absent.
        final Typeface myriad = Typeface.createFromAsset( assetMgr, "MyriadPro-Semibold.otf" );
        final Typeface handsean = Typeface.createFromAsset( assetMgr, "handsean.ttf" );

        ( (TextView) findViewById( R.id.tripslistMonthLbl ) ).setTypeface( myriad );
        ( (TextView) findViewById( R.id.tripslistDayLbl ) ).setTypeface( myriad );
        ( (TextView) findViewById( R.id.tripslistTimeLbl ) ).setTypeface( myriad );
        ( (TextView) findViewById( R.id.tripslistExportedOrPausedLbl ) ).setTypeface( handsean );
        ( (TextView) findViewById( R.id.tripslistTrailNameLbl ) ).setTypeface( handsean );

    }
}
