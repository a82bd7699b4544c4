/*
 * Click listener that moves the guided tour forward one step, stopping at the last step image,
 * then refreshes the tour views. With 5 images the step never goes past 4.
 */
package unnamed;

import android.view.View;

import com.michael.diguet.gps4cam.GuidedTourActivity;

public class NextStepClickListener implements View.OnClickListener {
	
	final GuidedTourActivity activity;
	
	public NextStepClickListener (GuidedTourActivity a) {
		activity = a;
	}
	
	@Override
    public void onClick(View v) {
		if (GuidedTourActivity.getCurrentStep(activity)<GuidedTourActivity.getStepImages().length-1) {
			GuidedTourActivity.setCurrentStep(activity, GuidedTourActivity.getCurrentStep(activity) + 1);
		}
		GuidedTourActivity.updateViewsOf(activity, true);
    }
}
