package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.michael.diguet.gps4cam.gps4cam;

/**
 * On click requests the app to finish and finishes the activity.
 *
 */
public class ExitAppDialogListener implements DialogInterface.OnClickListener
{
    public ExitAppDialogListener(Activity app)
    {
        this.activity = app;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The flag is set before finish(), so it is already set when the finishing callbacks run.
        gps4cam.finishRequested = true;
        activity.finish();
    }

    private final Activity activity;
}
