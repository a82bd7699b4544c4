package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the store's licensing server, which cannot be had here. Every check is refused:
 * the policy records the refusal and the callback hears "not allowed", delivered on the main
 * thread as a server answer would arrive after the check was asked for.
 */
public final class LicenseVerifier {

	private final LicensePolicy policy;

	public LicenseVerifier(Context context, LicensePolicy policy, String publicKey) {
		this.policy = policy;
	}

	public void verify(final GpsStatusListener callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				policy.processServerResponse(LicensePolicy.NOT_LICENSED);
				callback.onFixAcquired(0);
			}
		});
	}

	public void release() {
	}
}
