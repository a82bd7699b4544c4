package unnamed;

import android.widget.TabHost;

import com.michael.diguet.gps4cam.Gps4camMapContainerView;
import com.michael.diguet.gps4cam.R;
import com.michael.diguet.gps4cam.RecordTripActivity;

/**
 * Starts loading captures when the map tab opens and cancels the load on other tabs.
 */
public class TabChangeHandler implements TabHost.OnTabChangeListener
{
    public TabChangeHandler(RecordTripActivity activity)
    {
        this.activity = activity;
    }
    /**
     * Loads the trip's captures in background when the map tab is shown,
     * and cancels the loading when another tab is selected.
     */
    @Override
    public void onTabChanged(String tabName)
    {
        // The tab name must match exactly; any other tab falls to the cancel branch.
        if(tabName.equals("tab_map"))
        {
            Gps4camMapContainerView mapview = (Gps4camMapContainerView)activity.findViewById(R.id.currentTripMap);
            // clear the previous results
            mapview.clearResults();
            // tripId must be non-null here, or longValue() throws.
            Long null_result[] = new Long[1];
            null_result[0] = new Long(activity.tripId.longValue());
            activity.task = new LoadTripTask(activity);
            activity.task.execute(null_result);
        }
        else
        {
            if(activity.task != null)
            {
                // The reference is cleared, so a second switch away does nothing.
                activity.task.cancel(true);
                activity.task = null;
            }
        }
    }

    final RecordTripActivity activity;
}
