/*
 * Dialog button handler that turns off the paused-trip exit reminder and then closes the recording
 * activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.michael.diguet.gps4cam.RecordTripActivity;

public class DisableReminderClickListener  implements DialogInterface.OnClickListener
{
    public DisableReminderClickListener(RecordTripActivity activity,
                                        SharedPreferences preferences)
    {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // disable the reminder
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("doRemindPausedTripWhileExiting" , false);
        // commit writes synchronously, so the disabled flag is saved before finish runs.
        ed.commit();
        // and exit
        activity.finish();
    }

    final RecordTripActivity activity;
    private final SharedPreferences preferences;
}
