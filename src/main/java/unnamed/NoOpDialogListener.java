/*
 * Dialog click listener with an empty handler, for buttons that need no action.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Does nothing when clicked.
 *
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
