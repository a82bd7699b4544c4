/*
 * Dialog button handler for the support screen whose click performs no action of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.michael.diguet.gps4cam.SupportActivity;

public class SupportDialogListener implements DialogInterface.OnClickListener
{
    public SupportDialogListener(SupportActivity activity)
    {
        this.activity = activity;
    }
    /**
     * Close the dialog.
     */
    @Override
    public void onClick (DialogInterface dialog, int which)
    {
    }
    
    final SupportActivity activity;
}
