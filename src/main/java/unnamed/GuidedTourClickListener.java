/*
 * Button handler on the support screen that starts the guided tour activity through an explicit
 * intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.michael.diguet.gps4cam.GuidedTourActivity;
import com.michael.diguet.gps4cam.SupportActivity;

public class GuidedTourClickListener implements View.OnClickListener
{
    public GuidedTourClickListener(SupportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // start the activity
        Intent i = new Intent().setClass(activity, GuidedTourActivity.class);
        activity.startActivity(i);
    }

    final SupportActivity activity;
}
