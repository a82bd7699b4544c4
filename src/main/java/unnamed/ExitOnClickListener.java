/*
 * Dialog button handler that closes the trip recording activity and does nothing else. Unlike
 * ExitAppDialogListener, it sets no app-wide finish flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.RecordTripActivity;

public class ExitOnClickListener implements DialogInterface.OnClickListener
{
    public ExitOnClickListener(RecordTripActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Quit the activity without changing capture mode.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

    final RecordTripActivity activity;
}
