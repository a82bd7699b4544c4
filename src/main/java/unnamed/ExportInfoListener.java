/*
 * Button listener for an export dialog; it stores the activity, and its onClick body is empty, so
 * it performs no action.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.ExportTripActivity;

public class ExportInfoListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public ExportInfoListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
