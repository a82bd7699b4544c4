/*
 * Feeds LocationTracker's capture session: keeps the fix with the smallest accuracy radius as
 * lastLocation and reports provider loss, ignoring all events once capturing is false.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class GpsLocationListener implements LocationListener {

	final LocationTracker owner;
	
	GpsLocationListener(final LocationTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Fixes delivered after stop are ignored.
		if (!owner.capturing) return;
		// A fix replaces the stored one only when its accuracy radius is smaller; the first fix
		// reports -1 as the previous accuracy, e.g. 25 m then 10 m reports (25, 10).
		if (owner.lastLocation == null || owner.lastLocation.getAccuracy() > location.getAccuracy()) {
			final float lastAccuracy = (owner.lastLocation == null ? -1.0f: owner.lastLocation.getAccuracy());
			final float currentAccuracy = location.getAccuracy();
			owner.lastLocation = location;
			owner.callback.onLocationImproved(lastAccuracy, currentAccuracy);
		}
	}

	@Override
	public void onProviderDisabled(String status) {
		if (!owner.capturing) return;
		if (status.equals(LocationManager.GPS_PROVIDER)) {
			owner.callback.onGpsLost();
		} else if (status.equals(LocationManager.NETWORK_PROVIDER)) {
			owner.callback.onNetworkLost();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}
}
