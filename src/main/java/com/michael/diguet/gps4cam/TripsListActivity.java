/*
 * Shows the stored trips as a sectioned list inside a tab; a tap opens the trip's map, and a long
 * press offers rename or delete. A TripsDbAdapter is opened in onResume and closed in onPause, so
 * the list reload, the delete action and any other use of tripManager must run between those two
 * calls. reloadTrips reads every trip row and turns each into a map of display strings through
 * TripsListElement's static helpers. It then hands the maps and matching ids to one adapter per
 * section. Static flags on gps4cam decide whether the activity finishes instead of loading.
 */
package com.michael.diguet.gps4cam;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.SectionedTripsAdapter;
import unnamed.TripIdsAdapter;
import unnamed.TripStatus;
import unnamed.TripsDbAdapter;

/**
 * Manages the list of trips (past & current). Extends ListActivity.
 * 
 */
public final class TripsListActivity extends ListActivity
{
    /*
     * Private fields
     */

    private TripsDbAdapter tripManager;
    
    /*
     * Lifecycle management
     */

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.tripslist_rootview );
        // After this call, long-pressing a row calls onCreateContextMenu, and the chosen item
        // reaches onContextItemSelected carrying the row's AdapterContextMenuInfo.
        registerForContextMenu( getListView() ); // For context menu
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Closing here and reopening in onResume keeps the database open only while the activity
        // is in the foreground. Nulling the field lets this guard skip the close when onPause
        // follows the finish branch of onResume, which opened nothing.
        if ( tripManager != null ) {
            tripManager.close();
            tripManager = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Records this activity as the foreground one in the static field shared through gps4cam.
        gps4cam.currentActivity = this;

        // Perform requested 'finish'ing if this was requested.
        if ( gps4cam.finishRequested ) {
            // Skips opening the database, so tripManager stays null on this path.
            finish();
        }
        else {
            tripManager = new TripsDbAdapter( this );
            tripManager.open();

            // Update the list of trips with current data
            reloadTrips();
        }
    }

    @Override
    protected void onStart() {
      // Starts the analytics session for this activity; onStop ends it, so each start pairs with
      // one stop per visible period.
      FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
      super.onStart();
    }

    @Override
    protected void onStop() {
      FlurryAgent.onEndSession( this );
      super.onStop();
    }

    @Override
    protected Dialog onCreateDialog( final int whatDialog )
    {
        // Uses the tab host's dialog builder: ids 0, 1 and 2 give license dialogs, and any other
        // id returns null, meaning no dialog is shown.
        return gps4cam.createLicenseDialog( this, whatDialog );
    }

    /*
     * List item actions
     */

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, v, menuInfo );

        // Item ids 1 and 2 given here are the cases matched in onContextItemSelected, so changing
        // one requires changing the other.
        menu.add( 0, 1, 0, R.string.ChangeTripNameMenu );
        menu.add( 0, 2, 0, R.string.RemoveTripMenu );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        boolean handled;

        // Retrieve the info for the cur menu item
        final AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch ( item.getItemId() ) {
            case 1: // Change trip name

                final Intent intent = new Intent( this, TripChangeNameActivity.class );
                // adapterInfo.id is the row id the list adapter reports for the long-pressed row,
                // passed to the rename screen under the _id key.
                intent.putExtra( "_id", adapterInfo.id );

                startActivity( intent );

                handled = true;
                break;

            case 2: // Remove trip

                // Relies on tripManager opened in onResume; after the delete the whole list is
                // rebuilt rather than the existing adapter being patched.
                tripManager.deleteTrip( adapterInfo.id );
                reloadTrips();

                handled = true;
                break;

            default:
                // Ids other than 1 and 2 go to the base class, which decides whether they count as
                // handled.
                handled = super.onContextItemSelected( item );
                break;
        }

        return handled;
    }

    @Override
    protected void onListItemClick( ListView l, View v, final int position, final long id )
    {
        super.onListItemClick( l, v, position, id );

        final Intent intent = new Intent( this, CheckTripMapActivity.class );
        // The id parameter comes from the list adapter for the tapped row and is passed to the map
        // screen as _id.
        intent.putExtra( "_id", id );

        startActivity( intent );
    }

    /*
     * Private methods
     */

    private Map buildTripRow( final long begDate,
                              final boolean isPaused,
                              final String name )
    {
        // Each key must match an entry of the from-array in reloadTrips, which binds the value to
        // the label at the same index of the to-array.
        final Map map = new HashMap();

        map.put( "month", getResources().getString( TripsListElement.getMonthResId( begDate ) ) );

        map.put( "day", TripsListElement.getDayOfMonth( begDate ) );
        map.put( "time", TripsListElement.formatTime( begDate ) );

        // The status text depends only on the flag: non-zero is_paused_or_exported gives PAUSED,
        // zero gives EXPORTED. getStateResId throws for any other status, so only these two reach
        // it.
        final TripStatus tripState = isPaused ? TripStatus.PAUSED : TripStatus.EXPORTED;
        map.put( "exportedOrPaused", getResources().getString( TripsListElement.getStateResId( tripState ) ) );

        map.put( "tripName", name );

        return map;
    }

    /**
     * Reload the whole list of trips from the database
     */
    private void reloadTrips()
    {
        final Resources res = getResources();

        final Cursor allTripsCursor = tripManager.queryAllTrips();
        // Reading starts at the cursor's last row and walks back with moveToPrevious until
        // isBeforeFirst, so the last row is handled first. An empty cursor is already before
        // first, so no row is read and both sections stay empty.
        allTripsCursor.moveToLast();

        // Partition trips: the last one is 'paused', the others 'finished'
        // Cursor: last trips first
        final String pausedTrailsStr = res.getString( R.string.PausedTrails );
        final List pausedTrailsData = new LinkedList();
        // Each ids vector grows in step with its data list, so index k of one matches index k of
        // the other; both go to the same TripIdsAdapter.
        final Vector pausedIds = new Vector();

        final String finishedTrailsStr = res.getString( R.string.FinishedTrails );
        final List finishedTrailsData = new LinkedList();
        final Vector finishedIds = new Vector();

        // For each trip
        for ( int i = 0; !allTripsCursor.isBeforeFirst(); allTripsCursor.moveToPrevious(), ++i ) {
            // Get relevant fields
            final long id = allTripsCursor.getLong( allTripsCursor.getColumnIndex( "_id" ) );
            final long begDate = allTripsCursor.getLong( allTripsCursor.getColumnIndex( "beg_date" ) );
            final boolean isPaused = allTripsCursor.getInt( allTripsCursor.getColumnIndex( "is_paused_or_exported" ) ) != 0;
            final String name = allTripsCursor.getString( allTripsCursor.getColumnIndex( "name" ) );

            // Select the appropriate group atm
            final Vector ids;
            final List data;

            // The section is chosen by loop position alone, not by isPaused. With cursor rows A,
            // B, C, the pass with i 0 puts C in the paused section, then B and A go to finished in
            // that order. isPaused only picks the status text.
            if ( i == 0 ) {
                ids = pausedIds;
                data = pausedTrailsData;
            }
            else {
                ids = finishedIds;
                data = finishedTrailsData;
            }

            // Add info to the relevant group
            final Map row = buildTripRow( begDate, isPaused, name );

            data.add( row );
            ids.add( new Long( id ) );
        }

        // Every needed column value has been copied into the maps, so the cursor is closed as soon
        // as the loop ends.
        allTripsCursor.close();

        // Make the sectioned adapter
        final SectionedTripsAdapter adapter = new SectionedTripsAdapter( this );

        // pausedIds holds at most one id and is filled before finishedIds, so finishedIds can only
        // be non-empty when this test passes; nesting the second section here drops no rows. With
        // no trips, the adapter gets no sections.
        if ( pausedIds.size() > 0 ) {
            adapter.addSection( pausedTrailsStr,
                                new TripIdsAdapter( this,
                                                    pausedTrailsData,
                                                    R.layout.tripslist_element,
                                                    new String[]{ "month",
                                                                  "day",
                                                                  "time",
                                                                  "exportedOrPaused",
                                                                  "tripName" },
                                                    new int[]{ R.id.tripslistMonthLbl,
                                                               R.id.tripslistDayLbl,
                                                               R.id.tripslistTimeLbl,
                                                               R.id.tripslistExportedOrPausedLbl,
                                                               R.id.tripslistTrailNameLbl },
                                                    pausedIds ) );

            if ( finishedIds.size() > 0 ) {
                adapter.addSection( finishedTrailsStr,
                                    new TripIdsAdapter( this,
                                                        finishedTrailsData,
                                                        R.layout.tripslist_element,
                                                        new String[]{ "month",
                                                                      "day",
                                                                      "time",
                                                                      "exportedOrPaused",
                                                                      "tripName" },
                                                        new int[]{ R.id.tripslistMonthLbl,
                                                                   R.id.tripslistDayLbl,
                                                                   R.id.tripslistTimeLbl,
                                                                   R.id.tripslistExportedOrPausedLbl,
                                                                   R.id.tripslistTrailNameLbl },
                                                        finishedIds ) );
            }
        }

        // A new adapter is installed on every call, whether it comes from onResume or follows a
        // delete.
        getListView().setAdapter( adapter );
    }
}
