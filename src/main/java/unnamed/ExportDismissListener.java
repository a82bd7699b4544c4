/*
 * When a dialog is dismissed, shows dialog 8 again 100 ms later unless the shared license-checked
 * or finish-requested flag is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.michael.diguet.gps4cam.ExportTripActivity;
import com.michael.diguet.gps4cam.gps4cam;

public class ExportDismissListener implements DialogInterface.OnDismissListener {
    final ExportTripActivity activity;

    public ExportDismissListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!gps4cam.isLicenseChecked && !gps4cam.finishRequested) {
            // new Handler() binds to the looper of the thread that calls onDismiss.
            new Handler().postDelayed(new DismissDelayRunnable(this), 100);
        }
    }
}
