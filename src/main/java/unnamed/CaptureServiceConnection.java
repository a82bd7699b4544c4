/*
 * Connects a bound service to the trip recording activity. On connect, the binder's settings
 * object is stored as the activity's trip recorder, the listener is registered on it and the
 * recorder is stopped. On disconnect, the activity finishes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.michael.diguet.gps4cam.RecordTripActivity;

public class CaptureServiceConnection implements ServiceConnection
{
    public CaptureServiceConnection(RecordTripActivity activity,
                                    CaptureListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }
    /**
     * Register the listener to get updates about capture state.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // Stored first because the next two lines read the recorder back from the activity.
        RecordTripActivity.setTripRecorder(activity, ((TripServiceBinder)service).getSettings());
        RecordTripActivity.getTripRecorder(activity).addListener(listener);
        RecordTripActivity.getTripRecorder(activity).stop();
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        activity.finish();
    }

    final RecordTripActivity activity;
    private final CaptureListener listener;
}
