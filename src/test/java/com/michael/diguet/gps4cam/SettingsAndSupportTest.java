/*
 * Checks the Parameters (tab 2) and Support (tab 3) tabs of the main Activity. tab() switches tabs
 * and returns the child Activity in front, and screens opened from a tab are read back through
 * nextStarted and built by hand from that intent. Tests click toggles and check the
 * gps4camPreferences values they store, and check that reopened screens show the stored choices.
 * They also cover guided tour and FAQ navigation, and the support mail that attaches the trips
 * database through CachedFileProvider.
 */
package com.michael.diguet.gps4cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.michael.diguet.utils.CachedFileProvider;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.TripsDbAdapter;

/** The Parameters and Support tabs and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndSupportTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = app.getSharedPreferences("gps4camPreferences", 0);
  private gps4cam main;

  @Before
  public void setUp() {
    NewProcess.start();
    main = Robolectric.buildActivity(gps4cam.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private android.app.Activity tab(int index) {
    main.getTabHost().setCurrentTab(index);
    // The LocalActivityManager's current Activity is the one for the tab just selected, so
    // switching away and back lets the tests see whether state is reloaded.
    return main.getLocalActivityManager().getCurrentActivity();
  }

  private static Intent nextStarted() {
    // Pops the next intent the application recorded as started; each call consumes one, so calls
    // must follow the clicks in the same order.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void parametersAreStoredAndShownAgainAfterComingBack() {
    android.app.Activity parameters = tab(2);
    ToggleButton extend = parameters.findViewById(R.id.extendGpsSearchButton).findViewById(R.id.EGSButton);
    extend.performClick();
    assertTrue(prefs.getBoolean("extendGPSSearch", false));
    // TButton01 of the gap chooser stores 60 in periodInStdMode, and Quick start then labels the
    // standard mode as once a minute.
    parameters.findViewById(R.id.gapInStdModeChooser).findViewById(R.id.TButton01).performClick();
    assertEquals(60, prefs.getInt("periodInStdMode", 0));
    TextView info = parameters.findViewById(R.id.gps4camInfoContextualHelp).findViewById(R.id.TextView01);
    assertEquals("gps4cam version 1.0", info.getText().toString());

    android.app.Activity quick = tab(0);
    TextView standard = quick.findViewById(R.id.capturesModeChooser).findViewById(R.id.TextView02);
    assertEquals("Every 1 minute", standard.getText().toString());
    parameters = tab(2);
    // The toggles are reloaded from the stored preferences, so only the chosen period button is
    // checked.
    assertTrue(((ToggleButton) parameters.findViewById(R.id.EGSButton)).isChecked());
    assertTrue(((ToggleButton) parameters.findViewById(R.id.TButton01)).isChecked());
    assertFalse(((ToggleButton) parameters.findViewById(R.id.TButton02)).isChecked());

    parameters.findViewById(R.id.moreInfoButton).findViewById(R.id.MITButton01).performClick();
    Intent more = nextStarted();
    // The same intent builds the dating screen twice, so the second instance can show Button02
    // checked only by reading desactivateDatingFeature from preferences.
    MoreInfoOnDatingFeatureActivity dating = Robolectric.buildActivity(MoreInfoOnDatingFeatureActivity.class, more).setup().get();
    assertTrue(((ToggleButton) dating.findViewById(R.id.Button01)).isChecked());
    dating.findViewById(R.id.Button02).performClick();
    assertTrue(prefs.getBoolean("desactivateDatingFeature", false));
    dating = Robolectric.buildActivity(MoreInfoOnDatingFeatureActivity.class, more).setup().get();
    assertTrue(((ToggleButton) dating.findViewById(R.id.Button02)).isChecked());
  }

  @Test
  public void contextualHelpChoiceIsStoredAndFollowed() {
    android.app.Activity support = tab(3);
    support.findViewById(R.id.displayHelpChooser).findViewById(R.id.Button02).performClick();
    assertFalse(prefs.getBoolean("doShowContextualHelp", true));
    // A new ContextualHelp applies the stored choice in updateVisibility and hides itself as
    // INVISIBLE rather than GONE.
    ContextualHelp help = new ContextualHelp(app);
    help.updateVisibility();
    assertEquals(android.view.View.INVISIBLE, help.getVisibility());
    tab(0);
    support = tab(3);
    assertTrue(((ToggleButton) support.findViewById(R.id.Button02)).isChecked());
  }

  @Test
  public void guidedTourWalksFiveStepsAndOpensTheFaqAtItsSection() {
    tab(3).findViewById(R.id.guidedTourButton).findViewById(R.id.button).performClick();
    GuidedTourActivity tour = Robolectric.buildActivity(GuidedTourActivity.class, nextStarted()).setup().get();
    assertFalse(tour.findViewById(R.id.leftButton).isEnabled());
    // Five clicks are one more than the four moves from the first step to step 4, and the step
    // still ends at 4, where the right button is disabled.
    for (int i = 0; i < 5; i++) {
      tour.findViewById(R.id.rightButton).performClick();
    }
    assertEquals(4, GuidedTourActivity.getCurrentStep(tour));
    assertFalse(tour.findViewById(R.id.rightButton).isEnabled());
    assertTrue(tour.findViewById(R.id.leftButton).isEnabled());
    assertEquals("FAQ of step 5", ((TextView) tour.findViewById(R.id.bottomFAQButton).findViewById(R.id.textDown)).getText().toString());
    tour.findViewById(R.id.topFAQButton).findViewById(R.id.button).performClick();

    FAQListActivity faq = Robolectric.buildActivity(FAQListActivity.class, nextStarted()).setup().get();
    ListView list = faq.getListView();
    assertEquals(6, list.getAdapter().getCount()); // five sections, the last one open
    shadowOf(list).performItemClick(1); // opens section 2 and closes section 5
    // With section 2 open, the list holds the five section rows plus one row per string of
    // FAQText_1; clicking row 0 then shows section 1 with FAQText_0's rows.
    assertEquals(5 + app.getResources().getStringArray(R.array.FAQText_1).length, list.getAdapter().getCount());
    shadowOf(list).performItemClick(0);
    assertEquals(5 + app.getResources().getStringArray(R.array.FAQText_0).length, list.getAdapter().getCount());
    // With section 1 open, row 0 is its header, so row 2 is its second answer and the answer
    // screen shows FAQAnswerText_0[1] with an image.
    shadowOf(list).performItemClick(2);
    FAQAnswerActivity answer = Robolectric.buildActivity(FAQAnswerActivity.class, nextStarted()).setup().get();
    assertEquals(app.getResources().getStringArray(R.array.FAQAnswerText_0)[1],
        ((TextView) answer.findViewById(R.id.faqAnswerLbl)).getText().toString());
    assertTrue(((android.widget.ImageView) answer.findViewById(R.id.faqImage)).getDrawable() != null);
  }

  @Test
  public void supportMailAttachesTheDatabaseServedByTheProvider() throws Exception {
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    // Inserting a trip makes sure the database file exists and holds data before the mail attaches
    // it.
    db.insertTrip("Kept", 1790000000000L, 0);
    db.close();
    // Registers the provider under the authority used by the attachment URI, so openInputStream on
    // that URI reaches it.
    Robolectric.setupContentProvider(CachedFileProvider.class, "com.example.mailattach.provider");

    tab(3).findViewById(R.id.contactButton).findViewById(R.id.button).performClick();
    Intent mail = nextStarted();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content://com.example.mailattach.provider/gps4cam.sqlite", attached.toString());
    try (InputStream in = app.getContentResolver().openInputStream(attached)) {
      // The served bytes must match the gps4camDb file byte for byte, although the URI names
      // gps4cam.sqlite.
      assertArrayEquals(Files.readAllBytes(app.getDatabasePath("gps4camDb").toPath()), in.readAllBytes());
    }
    try {
      app.getContentResolver().openInputStream(Uri.parse("content://com.example.mailattach.provider/other.sqlite"));
      fail("only the cached copy is served");
    } catch (FileNotFoundException expected) {
      // refused
    }

    // With checkActivities on, startActivity fails when no Activity resolves the intent; the mail
    // intent then has no handler, and the app must show its error dialog instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    android.app.Activity support = tab(3);
    support.findViewById(R.id.contactButton).findViewById(R.id.button).performClick();
    AlertDialog noMail = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(noMail.isShowing());
    assertTrue(shadowOf(noMail).getMessage().toString().startsWith("Impossible to send mail"));
  }
}
