/*
 * Shows a saved trip that is paused or exported, with its date, time, state and name read from the
 * trips database, and offers two actions on it. The trip id is resolved before the parent's
 * onCreate runs, because the parent uses it to start loading the trip. Choosing resume moves the
 * trip to the top of the list and hands it to the recording screen, while choosing export hands it
 * to the export screen. Either action finishes this screen.
 */
package com.michael.diguet.gps4cam;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import unnamed.TripAction;
import unnamed.TripActionDelegate;
import unnamed.TripStatus;
import unnamed.TripsDbAdapter;

public final class CheckTripMapActivity extends CommonMapActivity implements TripActionDelegate
{
	@Override
	public void onTripAction(TripAction action)
	{
		// Only RESUME and EXPORT are expected here, matching the two buttons set up in onCreate.
		// Any other action throws.
		switch (action)
		{
			case RESUME:
			{
				// Update and Save in DB
				{
					TripsDbAdapter dbAdapter = new TripsDbAdapter(CheckTripMapActivity.this);
					dbAdapter.open();
					// Gives the trip an index one past the highest trip index before recording
					// restarts, so it lists as the latest.
					dbAdapter.updateTripIndex(CheckTripMapActivity.this.tripId.longValue(), dbAdapter.getLastTripIndex() + 1);
					dbAdapter.close();
				}
				// Restart Recording activity
		    	Intent intent = new Intent()
		    		.setClass(CheckTripMapActivity.this, RecordTripActivity.class);
		    	intent.putExtra("_id", CheckTripMapActivity.this.tripId);
		    	CheckTripMapActivity.this.startActivity(intent);
		    	// finish removes this screen, so going back from the next screen does not return
		    	// to it.
		    	CheckTripMapActivity.this.finish();
			}
				break;
			case EXPORT:
			{
		    	Intent intent = new Intent()
		    		.setClass(CheckTripMapActivity.this, ExportTripActivity.class);
		    	intent.putExtra("_id", CheckTripMapActivity.this.tripId);
		    	CheckTripMapActivity.this.startActivity(intent);
		    	CheckTripMapActivity.this.finish();
			}
				break;
			default: throw new RuntimeException("impossible state");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A saved state takes precedence over the launch intent, so the same trip is shown after
		// recreation. getSerializable yields null when no id was saved.
		this.tripId = (savedInstanceState == null) ? null :(Long) savedInstanceState.getSerializable("_id");
		if (this.tripId == null)
		{
			Bundle extras = getIntent().getExtras();
			// Bundle.getLong returns 0 when the key is absent. tripId must be non-null once this
			// block ends, because the parent's onCreate unboxes it.
			this.tripId = extras != null ? extras.getLong("_id") : null;
		}
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.check_trip_map_view);
        
        TripsDbAdapter dbAdapter = new TripsDbAdapter(this);
        dbAdapter.open();
        Cursor tripCursor = dbAdapter.queryTrip(tripId.longValue());
        tripCursor.moveToFirst();
        int name_colidx = tripCursor.getColumnIndex("name");
        String tripName = tripCursor.getString(name_colidx);
        int beg_date_colidx = tripCursor.getColumnIndex("beg_date");
		long start_date = tripCursor.getLong(beg_date_colidx);
		int is_paused_or_exported_colidx = tripCursor.getColumnIndex("is_paused_or_exported");
		// Any nonzero stored value means paused and zero means exported. The state label's text
		// and color below follow this choice.
		boolean isPaused = (tripCursor.getInt(is_paused_or_exported_colidx) == 0) ? false : true;
		tripCursor.close();
        dbAdapter.close();
        {
        	TextView tx = (TextView)findViewById(R.id.tripslistMonthLbl);
        	tx.setText(getResources().getString(TripsListElement.getMonthResId(start_date)));
        }
        {
        	TextView tx = (TextView)findViewById(R.id.tripslistDayLbl);
        	tx.setText(TripsListElement.getDayOfMonth(start_date));
        }
        {
        	TextView tx = (TextView)findViewById(R.id.tripslistTimeLbl);
        	tx.setText(TripsListElement.formatTime(start_date));
        }
        {
        	TextView tx = (TextView)findViewById(R.id.tripslistExportedOrPausedLbl);
        	tx.setText(getResources().getString(TripsListElement.getStateResId(isPaused ? TripStatus.PAUSED : TripStatus.EXPORTED)));
        	tx.setTextColor(getResources().getColor(TripsListElement.getStateColorResId(isPaused ? TripStatus.PAUSED : TripStatus.EXPORTED)));
        }
        {
        	TextView tx = (TextView)findViewById(R.id.tripslistTrailNameLbl);
        	tx.setText(tripName);
        }
        TripManagementButtons tmButtons = (TripManagementButtons)findViewById(R.id.tripManagementButtons);
        tmButtons.setDelegate(this);
        // Slot 0 offers export and slot 1 offers resume. onTripAction handles exactly these two
        // actions.
        tmButtons.setButtonState(0, TripAction.EXPORT);
        tmButtons.setButtonState(1, TripAction.RESUME);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		// Each session opened in onStart is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
