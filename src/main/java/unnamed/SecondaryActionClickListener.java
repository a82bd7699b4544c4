/*
 * Button handler that passes the buttons' current pause-or-resume state to their delegate as the
 * trip action to perform.
 */
package unnamed;

import android.view.View;

import com.michael.diguet.gps4cam.TripManagementButtons;

public class SecondaryActionClickListener implements View.OnClickListener
{
    public SecondaryActionClickListener(TripManagementButtons buttons)
    {
        this.buttons = buttons;
    }

    @Override
    public void onClick(View v)
    {
        TripManagementButtons.getDelegate(buttons).onTripAction(TripManagementButtons.getPauseOrResumeState(buttons));
    }

    final TripManagementButtons buttons;
}
