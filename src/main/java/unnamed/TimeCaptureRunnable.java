package unnamed;

/**
 * One-shot task posted by resetReportingDelay; reports the time capture to the callback.
 */
class TimeCaptureRunnable implements Runnable {
	final LocationTracker owner;
	TimeCaptureRunnable(LocationTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.callback.onTimeCapture();
		owner.handler.removeCallbacks(this);
	}
}
