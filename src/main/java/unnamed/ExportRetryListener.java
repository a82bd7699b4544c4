/*
 * Dialog button listener holding the export activity; onClick has no body, so a press triggers
 * nothing within this class.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.ExportTripActivity;

public class ExportRetryListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public ExportRetryListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
