/*
 * Receives the wake-up alarm and, through the service's static handle, starts a capture search and
 * schedules the next alarm, which forms a repeating chain.
 */
package com.michael.diguet.gps4cam.triprecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CaptureMode;

public class WakeBroadcastReceiver extends BroadcastReceiver {
	public static RecordTripService activeService = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activeService != null) {
			activeService.release();
			// Rescheduling is valid only in time-regular mode with a positive interval.
			if ((activeService.getCaptureMode() != CaptureMode.TIME_REGULAR_CAPTURE)
					|| (activeService.getIntervalSeconds() <= 0)) {
				throw new RuntimeException("Internal error. Error id = 146544367");
			}
			activeService.scheduleNextAlarm();
		}
	}
}
