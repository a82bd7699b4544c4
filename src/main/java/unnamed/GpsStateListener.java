/*
 * Each callback records a license check outcome in static flags and marks the check as done.
 * onStarted marks the app licensed and does nothing more. onFixAcquired and onFixLost mark it
 * unlicensed and, unless the activity is finishing, pass true or false respectively to
 * runLicenseResult.
 */
package unnamed;

import com.michael.diguet.gps4cam.gps4cam;

public class GpsStateListener implements GpsStatusListener
{
    private GpsStateListener(gps4cam activity)
    {
        this.activity = activity;
    }

    /**
     * The second argument is ignored; this constructor only forwards to the private one.
     */
    public GpsStateListener(gps4cam activity, GpsStateListener unused)
    {
        this(activity);
    }

    @Override
    public void onStarted(int nbSatellites_notUsed)
    {
        gps4cam.isLicensed = true;
        gps4cam.isLicenseChecked = true;

        if(activity.isFinishing())
        {
        }
    }

    @Override
    public void onFixAcquired(int nbSatellites_notUsed)
    {
        gps4cam.isLicensed = false;
        gps4cam.isLicenseChecked = true;

        if(!activity.isFinishing())
        {
            gps4cam.runLicenseResult(activity, true);
        }
    }

    @Override
    public void onFixLost(int nbSatellites_notUsed)
    {
        gps4cam.isLicensed = false;
        gps4cam.isLicenseChecked = true;

        if(!activity.isFinishing())
        {
            gps4cam.runLicenseResult(activity, false);
        }
    }

    final gps4cam activity;
}
