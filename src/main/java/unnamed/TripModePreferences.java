package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.michael.diguet.gps4cam.QuickStartActivity;

/**
 * Exposes stored trip settings as a ProgressCounter. Progress is the default mode for new trips, 0
 * if unset, and total is the standard-mode period, 300 if unset.
 */
public class TripModePreferences implements ProgressCounter {
	
	final QuickStartActivity activity;
	
	public TripModePreferences(QuickStartActivity a) {
		super();
		activity = a;
	}

	@Override
	public int getProgress() {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		int modeId = prefs.getInt("defaultModeForNewTrip", 0);
		return modeId;
	}

	@Override
	public void setProgress(int progress) {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Only the mode is written; the period behind getTotal stays unchanged.
		editor.putInt("defaultModeForNewTrip", progress);
		editor.commit();
	}

	@Override
	public int getTotal() {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		int defaultPeriod = prefs.getInt("periodInStdMode", 300);
		return defaultPeriod;
	}
}
