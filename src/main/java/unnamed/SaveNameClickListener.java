/*
 * Button handler that saves the edited trip name and then closes the name editing activity.
 */
package unnamed;

import android.view.View;

import com.michael.diguet.gps4cam.TripChangeNameActivity;

public class SaveNameClickListener implements View.OnClickListener
{
    public SaveNameClickListener(TripChangeNameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        TripChangeNameActivity.save(activity);
        activity.finish();
    }

    final TripChangeNameActivity activity;
}
