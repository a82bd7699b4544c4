/*
 * Click listener that holds a reference to the export activity; onClick is empty, so a click
 * changes nothing in this class.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.ExportTripActivity;

public class ExportNeutralListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public ExportNeutralListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
