/*
 * Button handler on the support screen that opens the FAQ list activity through an explicit intent
 * built from the support activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.michael.diguet.gps4cam.FAQListActivity;
import com.michael.diguet.gps4cam.SupportActivity;

public class FaqClickListener implements View.OnClickListener
{
    public FaqClickListener(SupportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // start the activity
        Intent i = new Intent().setClass(activity, FAQListActivity.class);
        activity.startActivity(i);
    }

    final SupportActivity activity;
}
