/*
 * Detects shakes from the accelerometer and reports them through the abstract onShake. The
 * listener is registered in onResume unless a finish was requested, and removed in onPause, so
 * shakes are only sensed while the screen is in front.
 */
package com.michael.diguet.gps4cam;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

public abstract class ShakeMapActivity extends CommonMapActivity implements SensorEventListener {
	
	private float accelX;
	private float accelY;
	private float accelZ;
	private float lastAccelX;
	private float lastAccelY;
	private float lastAccelZ;
	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;
	/**
	 * Starts at -1, so the first sample's elapsed time is the whole clock value and the speed
	 * computed from it stays far below the threshold.
	 */
	private long lastShakeTime = -1;

	abstract protected void onShake();
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    	accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
    }

	@Override
	protected void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this, accelerometer);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gps4cam.currentActivity = this;
		if (gps4cam.finishRequested) {
			finish();
		} else {
			boolean isRegistered = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			if (!isRegistered) {
				sensorManager.unregisterListener(this, accelerometer);
			}
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == accelerometer) {
			long currentTime = System.currentTimeMillis();
			// A sample within 100 ms of the last accepted one is dropped. Example: a change of 8.1
			// in the summed axes over 101 ms gives 8.1 / 101 * 10000, about 802, which is above
			// 800 and calls onShake.
			if ((currentTime - lastShakeTime) > 100) { 
				long diffTime = (currentTime - lastShakeTime);
				lastShakeTime = currentTime;
				this.accelX = event.values[0];
				this.accelY = event.values[1];
				this.accelZ = event.values[2];
				// Shake detected from the change in acceleration since the previous sample
				float speed = Math.abs(this.accelX + this.accelY + this.accelZ - this.lastAccelX - this.lastAccelY - this.lastAccelZ) / diffTime * 10000;
				if (speed > 800) {
					onShake();
				}
				// The stored values change only for accepted samples, so the next difference spans
				// the same interval as the next diffTime.
				this.lastAccelX = this.accelX;
				this.lastAccelY = this.accelY;
				this.lastAccelZ = this.accelZ;
			}
		}
	}

	@Override
	protected void onStart() {
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
}
