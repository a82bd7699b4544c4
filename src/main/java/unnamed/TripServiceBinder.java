/*
 * Binder handed to clients of RecordTripService, giving them the service and the capture settings
 * passed in at construction.
 */
package unnamed;

import android.os.Binder;

import com.michael.diguet.gps4cam.triprecord.RecordTripService;

public class TripServiceBinder extends Binder {
	
	// attributes
	private CaptureController settings = null;
	final RecordTripService service;
	
	// constructors
	public TripServiceBinder(final RecordTripService service, final CaptureController settings) {
		super();
		this.service = service;
		this.settings = settings;
	}
	

	// local getters and setters
	public CaptureController getSettings() {
		return settings;
	}

}
