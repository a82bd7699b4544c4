/*
 * Click listener for the guided tour: any click on the view it is attached to finishes the tour
 * activity.
 */
package unnamed;

import android.view.View;

import com.michael.diguet.gps4cam.GuidedTourActivity;

public class CloseTourClickListener implements View.OnClickListener {
	
	final GuidedTourActivity activity;
	
	public CloseTourClickListener(GuidedTourActivity a) {
		super();
		activity = a;
	}
	
	@Override
    public void onClick(View v) {
		activity.finish();
    }
	

}
