package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.michael.diguet.gps4cam.QuickStartActivity;

/**
 * Exposes stored trip settings as a CaptureModeDelegate. The mode index is the default mode for new
 * trips, 0 if unset, and the standard-mode period is 300 if unset.
 */
public class TripModePreferences implements CaptureModeDelegate {
	
	final QuickStartActivity activity;
	
	public TripModePreferences(QuickStartActivity a) {
		super();
		activity = a;
	}

	@Override
	public int getModeIndex() {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		int modeId = prefs.getInt("defaultModeForNewTrip", 0);
		return modeId;
	}

	@Override
	public void setModeIndex(int modeIndex) {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Only the mode is written; the period behind getPeriodInStdMode stays unchanged.
		editor.putInt("defaultModeForNewTrip", modeIndex);
		editor.commit();
	}

	@Override
	public int getPeriodInStdMode() {
		SharedPreferences prefs = activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
		int defaultPeriod = prefs.getInt("periodInStdMode", 300);
		return defaultPeriod;
	}
}
