/*
 * Dialog button listener that keeps the export activity but has an empty click handler, so
 * pressing it does nothing here.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.ExportTripActivity;

public class ExportIgnoreListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public ExportIgnoreListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
