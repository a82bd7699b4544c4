package unnamed;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Posts coupon claims to a partner's server.
 */
public final class CouponService extends AsyncHttpClient {

	public void send(String url, CouponRequest request, TextResponseHandler handler) {
		post(url, request, handler);
	}
}
