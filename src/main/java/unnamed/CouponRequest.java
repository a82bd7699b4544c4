package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * The form fields of a coupon claim.
 */
public final class CouponRequest extends RequestParams {

	public CouponRequest(Map<String, String> fields) {
		super(fields);
	}
}
