/*
 * Click listener that creates a new trip and opens the recording screen for it. It reads the
 * default mode for new trips from preferences, 0 if unset, and builds a title by formatting the
 * localized default-name string with the current short date and time. It then inserts the trip and
 * starts the recording activity with the new row id under "_id". Last, it logs a Trip_Started
 * event to both analytics trackers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.michael.diguet.gps4cam.QuickStartActivity;
import com.michael.diguet.gps4cam.R;
import com.michael.diguet.gps4cam.RecordTripActivity;
import com.michael.diguet.gps4cam.gps4cam;

import java.text.DateFormat;
import java.util.Date;

public class StartTripClickListener implements View.OnClickListener {

	final QuickStartActivity activity;
	private final Context context;

	public StartTripClickListener (QuickStartActivity a, Context c) {
		super();
		activity = a;
		context = c;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		int modeId = prefs.getInt("defaultModeForNewTrip", 0);
		TripsDbAdapter mDbHelper = new TripsDbAdapter(context);
		mDbHelper.open();
		String titleFormat = activity.getResources().getString(R.string.TrailDefaultName);
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		// The same Date supplies both the title text and the stored start time in milliseconds, so
		// the two agree.
		Date myDate = new Date();
		String title = String.format(titleFormat, dateFormat.format(myDate));
		long id = mDbHelper.insertTrip(title, myDate.getTime(), modeId);
		mDbHelper.close();
		
		Intent i = new Intent().setClass(context, RecordTripActivity.class);
        i.putExtra("_id", id);
        context.startActivity(i);
        
		FlurryAgent.logEvent("Trip_Started");
        gps4cam.tracker.trackEvent("Trip_Started", null);
        
	}

}
