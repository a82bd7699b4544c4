/*
 * Click listener that opens the FAQ list, passing the guided tour's current step index as the
 * extra under the FAQ activity's section-to-expand key.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.michael.diguet.gps4cam.FAQListActivity;
import com.michael.diguet.gps4cam.GuidedTourActivity;

public class OpenFaqClickListener implements View.OnClickListener {
	
	final GuidedTourActivity activity;
	
	public OpenFaqClickListener (GuidedTourActivity a) {
		activity = a;
	}

	@Override
    public void onClick(View v) {
        Intent i = new Intent().setClass(activity, FAQListActivity.class);
        i.putExtra(FAQListActivity.sectionToExpandKey, GuidedTourActivity.getCurrentStep(activity));
        activity.startActivity(i);
    }

}
