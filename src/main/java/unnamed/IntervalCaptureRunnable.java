package unnamed;

/**
 * One-shot task posted by resetMaxSearchTime; reports the interval capture to the callback.
 */
class IntervalCaptureRunnable implements Runnable {
	final LocationTracker owner;
	IntervalCaptureRunnable(LocationTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.callback.onIntervalCapture();
		owner.handler.removeCallbacks(this);
	}
}
