/*
 * A base map screen that starts loading the trip named by tripId when it is created and cancels
 * that load when it is destroyed. It also registers itself as the application's current activity
 * on each resume.
 */
package com.michael.diguet.gps4cam;

import android.app.Dialog;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.MapActivity;

import unnamed.LoadTripTask;

public class CommonMapActivity extends MapActivity
{
	/**
	 * While autoLoad is true, subclasses must set tripId before calling super.onCreate, because it
	 * is unboxed to start the load.
	 */
	public Long tripId = null;
	public LoadTripTask task = null;
	protected boolean autoLoad = true;
	
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		if (autoLoad)
		{
			this.task = new LoadTripTask(CommonMapActivity.this);
			this.task.execute(new Long(this.tripId));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return gps4cam.createLicenseDialog(this, id);
	}
	
	@Override
	protected void onDestroy()
	{
		// cancel(true) may interrupt a load that is already running. The field is then cleared so
		// the finished activity drops its reference to the task.
		if (this.task != null)
		{
			this.task.cancel(true);
			this.task = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The layout must contain a Gps4camMapContainerView with this id, or the cast or the call
		// fails.
		Gps4camMapContainerView mapContainer = (Gps4camMapContainerView)CommonMapActivity.this.findViewById(R.id.currentTripMap);
		mapContainer.uncheckGeoloc();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Register as the current activity and close if the application asked to finish.
		gps4cam.currentActivity = this;
		if (gps4cam.finishRequested)
		{
			this.finish();
		}
	}
	
	@Override
	protected void onStart()
	{
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
