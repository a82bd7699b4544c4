/*
 * Links the capture mode chooser to one trip. The selected mode index is read from and written to
 * the trip's database row. A change is also pushed to the trip recorder when one is present.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.michael.diguet.gps4cam.CaptureModesChooser;
import com.michael.diguet.gps4cam.RecordTripActivity;

public class TripCaptureModeSettings implements CaptureModeDelegate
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
    public int getModeIndex()
    {
        // get the capture mode data from the database
        Cursor c = RecordTripActivity.getDatabase(activity).queryTrip(activity.tripId.longValue());
        // Assumes the trip row exists; with no row, the column read below throws.
        c.moveToFirst();
        int state = c.getInt(c.getColumnIndex("capture_mode"));
        c.close();
        return state;
    }

    @Override
    public int getPeriodInStdMode()
    {
        // the period of the standard mode
        return activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE).getInt("periodInStdMode", 300);
    }

    @Override
    public void setModeIndex(int modeIndex)
    {
        // save the capture mode in the database
        RecordTripActivity.getDatabase(activity).updateCaptureMode(activity.tripId.longValue(), modeIndex);
        // The recorder stays null until CaptureServiceConnection stores it, so before then only
        // the database changes.
        if(RecordTripActivity.getTripRecorder(activity) != null)
        {
            // The mode object goes first, then the duration in seconds through the int overload,
            // then start, so the recorder runs with both settings.
            RecordTripActivity.getTripRecorder(activity).setCaptureMode(chooser.getCaptureMode(modeIndex));
            RecordTripActivity.getTripRecorder(activity).setCaptureMode(chooser.getDurationSeconds(modeIndex));
            RecordTripActivity.getTripRecorder(activity).start();
        }
    }

    final RecordTripActivity activity;
    private final CaptureModesChooser chooser;
}
