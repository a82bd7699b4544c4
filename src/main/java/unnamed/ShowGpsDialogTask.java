/*
 * Shows a license result dialog. On success it shows dialog 0 for a test license or 2 otherwise;
 * on failure it shows dialog 1. The stored activity only supplies the license checker, and the
 * dialog goes to the static current activity.
 */
package unnamed;

import com.michael.diguet.gps4cam.gps4cam;

public class ShowGpsDialogTask implements Runnable
{
    public ShowGpsDialogTask(gps4cam activity, boolean success)
    {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run()
    {
        if(success)
        {
            if(gps4cam.getLicenseChecker(activity).isTestLicense())
            {
                gps4cam.currentActivity.showDialog(0);
            }
            else
            {
                gps4cam.currentActivity.showDialog(2);
            }
        }
        else
        {
            gps4cam.currentActivity.showDialog(1);
        }
    }

    final gps4cam activity;
    private final boolean success;
}
