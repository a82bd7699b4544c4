/*
 * Asynchronous HTTP response handler for coupon claims; any failure shows dialog 15. On success, a
 * body starting with the fixed address prefix or "OK" clears both email fields and shows dialog
 * 14; any other body shows dialog 15.
 */
package unnamed;

import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.michael.diguet.gps4cam.PromoActivity;
import com.michael.diguet.gps4cam.R;

import org.apache.http.Header;

public class PromoClaimResponseHandler extends AsyncHttpResponseHandler {

	final PromoActivity activity;
	
	public PromoClaimResponseHandler (PromoActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
		activity.showDialog(15);
	}
	
	@Override
	public void onSuccess(String response) {
		if (response.startsWith("http://www.phototrail.example/partners/Pebble/Claim.php") || response.startsWith("OK")) {
			((EditText)(activity.findViewById(R.id.pebbleMailField))).setText("");
			((EditText)(activity.findViewById(R.id.houdahMailField))).setText("");
			activity.showDialog(14);
		} else {
			activity.showDialog(15);
		}
	}
	
}
