/*
 * Click handler that stores doRemindMultipleTripsGenerated as false in the preferences passed to
 * its constructor.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.michael.diguet.gps4cam.ExportTripActivity;

public class ReminderClickListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;
    private final SharedPreferences prefs;

    public ReminderClickListener(ExportTripActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("doRemindMultipleTripsGenerated", false);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }
}
