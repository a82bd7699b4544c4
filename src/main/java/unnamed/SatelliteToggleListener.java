/*
 * Checked-change listener that copies the checked state straight into the map view's satellite
 * mode: checking turns satellite imagery on and unchecking turns it off.
 */
package unnamed;

import android.widget.CompoundButton;

import com.michael.diguet.gps4cam.Gps4camMapContainerView;

public class SatelliteToggleListener implements CompoundButton.OnCheckedChangeListener {

	final Gps4camMapContainerView mapContainer;
	
	public SatelliteToggleListener (Gps4camMapContainerView t) {
		mapContainer = t;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Gps4camMapContainerView.getMapView(mapContainer).setSatellite(true);
		} else {
			Gps4camMapContainerView.getMapView(mapContainer).setSatellite(false);
		}
	}

}
