/*
 * Reacts to capture events for the trip recording activity. New capture levels are stored on the
 * activity and can trigger a refresh. Start or stop events may post dialog 10 to the UI thread,
 * and two flags, both true at construction, decide when that happens.
 */
package unnamed;

import com.michael.diguet.gps4cam.DashboardCapture;
import com.michael.diguet.gps4cam.RecordTripActivity;
import com.michael.diguet.gps4cam.gps4cam;

public class CaptureStateListener implements CaptureListener
{
    public CaptureStateListener(RecordTripActivity activity)
    {
        this.activity = activity;
        active = true;
        bound = true;
    }
    /**
     * Stores the latest capture levels and refreshes the activity
     * when it is resumed or when captures were still being acquired.
     */
    @Override
    public void onCapturesUpdated(CaptureLevel captures[])
    {
        // The refresh decision is taken before the new array is stored, so it checks slot 6 of the
        // previous levels.
        boolean update = RecordTripActivity.isResumed(activity);
        update = update || (RecordTripActivity.getLastCaptures(activity)[6] == CaptureLevel.NO_CAPTURE_ACQUIRING);

        RecordTripActivity.setLastCaptures(activity, captures);

        // After the store this reads the new array, so a capture in slot 6 marks the activity as
        // having captures and sets the pending tab index to 1.
        if(DashboardCapture.hasCapture(RecordTripActivity.getLastCaptures(activity)[6]))
        {
            RecordTripActivity.setHasCaptures(activity, true);
            gps4cam.pendingTabIndex = 1;
        }

        if(update)
        {
            RecordTripActivity.refresh(activity);
        }
    }

    @Override
    public void onCaptureStarted()
    {
        // Trace from construction: the first start shows nothing and clears bound. A following
        // stop shows the dialog and clears active. After that, every start or stop shows it. A
        // stop before any start only clears active.
        if(!active)
        {
            activity.runOnUiThread( new ShowResumeDialogTask(this) );
        }
        bound = false;
    }

    @Override
    public void onCaptureStopped()
    {
        if(!bound)
        {
            activity.runOnUiThread( new ShowPauseDialogTask(this) );
        }
        active = false;
    }

    private boolean active;
    private boolean bound;

    final RecordTripActivity activity;
}
