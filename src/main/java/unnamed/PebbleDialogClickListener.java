/*
 * Dialog button listener that stores the promo activity yet takes no action, whichever button
 * index is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.PromoActivity;

public class PebbleDialogClickListener implements DialogInterface.OnClickListener {

	final PromoActivity activity;
	
	public PebbleDialogClickListener(PromoActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing here
	}

}
