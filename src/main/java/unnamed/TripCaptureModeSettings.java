package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.michael.diguet.gps4cam.CaptureModesChooser;
import com.michael.diguet.gps4cam.RecordTripActivity;

/**
 * Links the capture mode slider to the trip row and to the running recorder.
 */
public class TripCaptureModeSettings implements ProgressCounter
{
    public TripCaptureModeSettings(RecordTripActivity activity,
                                   CaptureModesChooser chooser)
    {
        this.activity = activity;
        this.chooser = chooser;
    }
    /**
     * Give access to the trip's capture mode.
     *
     */
    @Override
    public int getProgress()
    {
        // get the capture mode data from the database
        Cursor c = RecordTripActivity.getDatabase(activity).queryTrip(activity.tripId.longValue());
        // If the trip row is missing, the cursor is empty and getInt throws.
        c.moveToFirst();
        int state = c.getInt(c.getColumnIndex("capture_mode"));
        c.close();
        return state;
    }

    @Override
    public int getTotal()
    {
        // the period of the standard mode is the total
        return activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE).getInt("periodInStdMode", 300);
    }

    @Override
    public void setProgress(int progress)
    {
        // save the capture mode in the database
        RecordTripActivity.getDatabase(activity).updateCaptureMode(activity.tripId.longValue(), progress);
        if(RecordTripActivity.getTripRecorder(activity) != null)
        {
            RecordTripActivity.getTripRecorder(activity).setCaptureMode(chooser.getCaptureMode(progress));
            // This calls the int overload with the duration, after the mode is set and before
            // start().
            RecordTripActivity.getTripRecorder(activity).setCaptureMode(chooser.getDurationSeconds(progress));
            RecordTripActivity.getTripRecorder(activity).start();
        }
    }

    final RecordTripActivity activity;
    private final CaptureModesChooser chooser;
}
