/*
 * Events that LocationTracker reports: better fixes, lost providers, and its two scheduled capture
 * timers.
 */
package unnamed;

public interface CaptureCallback {

	void onLocationImproved(final float lastAccuracy, final float currentAccuracy);

	void onNetworkLost();

	void onGpsLost();

	void onTimeCapture();

	void onIntervalCapture();

}
