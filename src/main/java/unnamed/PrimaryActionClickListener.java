/*
 * Button handler that passes the buttons' current export-or-quit state to their delegate as the
 * trip action to perform.
 */
package unnamed;

import android.view.View;

import com.michael.diguet.gps4cam.TripManagementButtons;

public class PrimaryActionClickListener implements View.OnClickListener
{
    public PrimaryActionClickListener(TripManagementButtons buttons)
    {
        this.buttons = buttons;
    }

    @Override
    public void onClick(View v)
    {
        TripManagementButtons.getDelegate(buttons).onTripAction(TripManagementButtons.getExportOrQuitState(buttons));
    }

    final TripManagementButtons buttons;
}
