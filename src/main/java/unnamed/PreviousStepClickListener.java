/*
 * Click listener that moves the guided tour back one step, never below step 0. It refreshes the
 * tour views even when the step did not change.
 */
package unnamed;

import android.view.View;

import com.michael.diguet.gps4cam.GuidedTourActivity;

public class PreviousStepClickListener implements View.OnClickListener {
	
	final GuidedTourActivity activity;
	
	public PreviousStepClickListener (GuidedTourActivity a) {
		activity = a;
	}
	
	@Override
    public void onClick(View v) {
		if (GuidedTourActivity.getCurrentStep(activity)>0) {
			GuidedTourActivity.setCurrentStep(activity, GuidedTourActivity.getCurrentStep(activity) - 1);
		}
		GuidedTourActivity.updateViewsOf(activity, true);
    }
}
