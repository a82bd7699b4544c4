/*
 * Dialog button handler that ignores which dialog and button fired it and opens a view intent on a
 * market: link built from the running app's package name, so it needs an app that handles that
 * link.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store.
 */
public class BuyDialogListener implements DialogInterface.OnClickListener
{
    public BuyDialogListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    private final Activity activity;
}
