/*
 * Exit button handler that sets the shared finishRequested flag and then finishes the export
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.ExportTripActivity;
import com.michael.diguet.gps4cam.gps4cam;

public class ExportExitListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public ExportExitListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is set before finish so that ExportDismissListener does not show its dialog again
        // on a later dismissal.
        gps4cam.finishRequested = true;
        this.activity.finish();
    }
}
