/*
 * Checked-change listener that shows the map fullscreen, or restores it, by moving the map view
 * between its own parent and an ancestor of type Gps4camMapTargetForResizeView. The first call
 * finds and caches the resize target, the original parent, the original layout params and a
 * match-parent layout. Later calls reuse these, so the first toggle must happen while the map is
 * in its normal place. Checking strips the padding, paints the background black and moves the map
 * to the target; unchecking restores the container's padding, background and original layout.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.michael.diguet.gps4cam.Gps4camMapContainerView;
import com.michael.diguet.gps4cam.Gps4camMapTargetForResizeView;
import com.michael.diguet.gps4cam.R;

public class MapResizeToggleListener implements CompoundButton.OnCheckedChangeListener{

	final Gps4camMapContainerView mapContainer;
	private final Gps4camMapContainerView mapView;
	private ViewGroup originalParent;
	private ViewGroup resizeTarget;
	private ViewGroup.LayoutParams originalLayoutParams;
	private ViewGroup.LayoutParams fullscreenLayoutParams;

	public MapResizeToggleListener (Gps4camMapContainerView t, Gps4camMapContainerView v) {
		super();
		mapContainer = t;
		mapView = v;
		originalParent = null;
		resizeTarget = null;
		originalLayoutParams = null;
		fullscreenLayoutParams = null;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (resizeTarget == null) {
			ViewParent v = mapView;
			// Walks up the parents; if none matches, the loop ends with v null and the target
			// stays null.
			while (v != null) {
				v = v.getParent();
				if (v instanceof Gps4camMapTargetForResizeView) break;
			}
			resizeTarget = (Gps4camMapTargetForResizeView)v;
		}
		if (originalParent == null) {
			originalParent = (ViewGroup)mapView.getParent();
		}
		if (originalLayoutParams == null) {
			originalLayoutParams = mapView.getLayoutParams();
		}
		if (fullscreenLayoutParams == null) {
			fullscreenLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Throws a runtime exception if no matching ancestor or no parent was found.
		if (resizeTarget == null || originalParent == null) {
			throw new RuntimeException("Internal error, error code = " + 1542627);
		}
		if (isChecked) {
			// A view must be removed from its current parent before it is added to another, or
			// addView throws.
			originalParent.removeView(mapView);
			Gps4camMapContainerView.getMapView(mapView).setPadding(0, 0, 0, 0);
			mapView.setBackgroundColor(mapContainer.getResources().getColor(R.color.black));
			mapView.setLayoutParams(fullscreenLayoutParams);
			resizeTarget.addView(mapView);
		} else {
			resizeTarget.removeView(mapView);
			Gps4camMapContainerView.getMapView(mapView).setPadding(Gps4camMapContainerView.getMapLeftPadding(mapContainer), Gps4camMapContainerView.getMapTopPadding(mapContainer), Gps4camMapContainerView.getMapRightPadding(mapContainer), Gps4camMapContainerView.getMapBottomPadding(mapContainer)); 
			mapView.setBackgroundDrawable(Gps4camMapContainerView.getMapBackgroundDrawable(mapContainer));
			mapView.setLayoutParams(originalLayoutParams);
			originalParent.addView(mapView);
		}
	}

}
