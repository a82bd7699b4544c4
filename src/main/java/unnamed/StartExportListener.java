/*
 * Starts QR generation when the dialog button is clicked, but only when gps4cam.isLicenseChecked
 * is true; otherwise the click does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.michael.diguet.gps4cam.ExportTripActivity;
import com.michael.diguet.gps4cam.gps4cam;

public class StartExportListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public StartExportListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (gps4cam.isLicenseChecked) {
            // The task is registered with the activity before execute. It receives the trip id,
            // and 1 or 0 as the licence flag.
            ExportTripTask task = new ExportTripTask(this.activity, null);
            ExportTripActivity.setGenerationTask(this.activity, task);
            task.execute(new Long[]{new Long(ExportTripActivity.getTripId(this.activity).longValue()), gps4cam.isLicensed ? (Long) 1L : (Long) 0L});
            // When unlicensed, dialog 7 is also shown after 100 ms while the single-point export
            // runs.
            if (!gps4cam.isLicensed) {
                new Handler().postDelayed(new ShowDialogRunnable(this), 100);
            }
        }
    }
}
