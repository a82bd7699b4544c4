/*
 * Opens an email composer addressed to support, with subject and body taken from string resources.
 * When a cached copy of the database file that TripsDbHelper opens can be made, that copy is
 * attached.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.michael.diguet.gps4cam.R;
import com.michael.diguet.gps4cam.SupportActivity;
import com.michael.diguet.utils.CachedFileProvider;

import java.io.File;

public class SupportEmailClickListener implements View.OnClickListener
{
    public SupportEmailClickListener(SupportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.ContactSupportMailTitle));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getString(R.string.ContactSupportMailMessage));

        File dbFile = activity.getDatabasePath("gps4camDb");
        // Only a successful copy into the cache adds the attachment and switches the type to
        // binary; otherwise the mail goes out as plain text without it.
        if(CachedFileProvider.copyToCache(activity, "gps4cam.sqlite", dbFile))
        {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.mailattach.provider/gps4cam.sqlite"));
            emailIntent.setType("application/octet-stream");
        }
        try
        {
            // Throws ActivityNotFoundException when no app handles ACTION_SEND, in which case
            // dialog 12 is shown instead.
            activity.startActivity(emailIntent);
        }
        catch(ActivityNotFoundException exc)
        {
            // the user does not have any application to send the message.
            activity.showDialog(12);
        }
    }

    final SupportActivity activity;
}
