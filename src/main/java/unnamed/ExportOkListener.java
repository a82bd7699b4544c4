/*
 * Dialog button handler that keeps the export activity; its onClick does nothing, so the press has
 * no effect in this class.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.ExportTripActivity;

public class ExportOkListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public ExportOkListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
