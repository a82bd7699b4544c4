/*
 * Button handler for the export screen that passes each click to a new BuyDialogListener on the
 * same activity, so both screens open the store page the same way.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.ExportTripActivity;

/**
 * Opens the app's page in the store from the export screen.
 */
public class ExportBuyListener implements DialogInterface.OnClickListener {
    final ExportTripActivity activity;

    public ExportBuyListener(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new BuyDialogListener(this.activity).onClick(dialog, which);
    }
}
