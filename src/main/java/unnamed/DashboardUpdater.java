package unnamed;

import com.michael.diguet.gps4cam.Dashboard;
import com.michael.diguet.gps4cam.R;
import com.michael.diguet.gps4cam.RecordTripActivity;

import java.util.Date;

/**
 * Refreshes the trip duration and posts the activity's update task again.
 */
public class DashboardUpdater implements Runnable
{
    public DashboardUpdater(RecordTripActivity activity)
    {
        this.activity = activity;
    }
    /**
     * Updates the duration of trip and reschedules itself
     * (computing a delay instead of just scheduling in a second),
     * aligned on the half second counted from the trip start.
     */
    @Override
    public void run()
    {
        Date cur = new Date();
        ((Dashboard)activity.findViewById(R.id.dashboard)).setTripDuration(RecordTripActivity.getStartDate(activity) , cur);
        // Delay = 1500 - (elapsed % 1000), so it is always 501..1500 ms. Example: 12300 ms elapsed
        // gives 1200 ms, so the next run lands at 13500.
        long next = 1000 - (((cur.getTime() - RecordTripActivity.getStartDate(activity).getTime()) % 1000) - 500);
        RecordTripActivity.getHandler(activity).postDelayed(RecordTripActivity.getUpdateTask(activity), next);
    }

    final RecordTripActivity activity;
}
