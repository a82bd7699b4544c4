/*
 * Dialog button handler that finishes the trip recording activity, with the same effect as
 * ExitOnClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.RecordTripActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener
{
    public FinishOnClickListener(RecordTripActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

    final RecordTripActivity activity;
}
