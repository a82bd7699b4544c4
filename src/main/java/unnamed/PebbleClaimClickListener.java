/*
 * Click listener that takes the text currently in its email field and hands it to the promo
 * activity's coupon request for this promotion.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.michael.diguet.gps4cam.PromoActivity;

public class PebbleClaimClickListener implements View.OnClickListener {

	final PromoActivity activity;
	private final EditText pebbleEmailField;
	
	public PebbleClaimClickListener(PromoActivity a, EditText e) {
		activity = a;
		pebbleEmailField = e;
	}
	
	@Override
	public void onClick(View v) {
		String email = pebbleEmailField.getText().toString();
		activity.requestPebbleCoupon(email);
	}

}
