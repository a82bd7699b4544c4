/*
 * Click listener that reads the current text of the given email field and passes it unchanged to
 * the promo activity to request a coupon.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.michael.diguet.gps4cam.PromoActivity;

public class HoudahClaimClickListener implements View.OnClickListener {

	final PromoActivity activity;
	private final EditText houdahEmailField;
	
	public HoudahClaimClickListener(PromoActivity a, EditText e) {
		activity = a;
		houdahEmailField = e;
	}
	
	@Override
	public void onClick(View v) {
		String email = houdahEmailField.getText().toString();
		activity.requestHoudahCoupon(email);
	}

}
