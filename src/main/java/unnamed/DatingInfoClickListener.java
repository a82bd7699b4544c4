/*
 * Click listener for the parameters screen that opens the activity explaining the dating feature,
 * using an explicit intent started from the parameters activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.michael.diguet.gps4cam.MoreInfoOnDatingFeatureActivity;
import com.michael.diguet.gps4cam.ParametersActivity;

public class DatingInfoClickListener implements View.OnClickListener {

	final ParametersActivity activity;
	
	public DatingInfoClickListener(ParametersActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent().setClass(activity, MoreInfoOnDatingFeatureActivity.class);
		activity.startActivity(i);
	}
	
}
