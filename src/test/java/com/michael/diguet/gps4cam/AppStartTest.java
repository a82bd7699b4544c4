/*
 * Robolectric tests that build the start activity and idle the main looper so posted work such as
 * the licence answer runs. They then check the tabs, the refused-licence dialog, the two quit
 * dialogs and the stored first-install data.
 */
package com.michael.diguet.gps4cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start, its tabs, the licence check and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Before
  public void setUp() {
    // Runs before every test; the quit test also calls it once for each pass.
    NewProcess.start();
  }

  @Test
  public void startShowsFiveTabsAndTheRefusedLicenceOffersToBuyOrTry() {
    ActivityController<gps4cam> controller = Robolectric.buildActivity(gps4cam.class).setup();
    gps4cam app = controller.get();
    // Idling runs the posted work; after it the licence answer is known, as the later asserts
    // require.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(5, app.getTabHost().getTabWidget().getTabCount());
    TextView partners = app.getTabHost().getTabWidget().getChildTabViewAt(4).findViewById(android.R.id.title);
    assertEquals("Partners", partners.getText().toString());
    // The screen shown at start is the quick start screen.
    assertTrue(app.getLocalActivityManager().getCurrentActivity() instanceof QuickStartActivity);

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(app.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle().toString());
    assertFalse(gps4cam.isLicensed);
    assertTrue(gps4cam.isLicenseChecked);

    // The negative button closes the dialog and leaves the app usable, which switching to the
    // third tab then shows.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    app.getTabHost().setCurrentTab(2);
    assertTrue(app.getLocalActivityManager().getCurrentActivity() instanceof ParametersActivity);
  }

  @Test
  public void licenceErrorAndCheckNeededDialogsQuitTheWholeApp() {
    // Dialog ids 1 and 2 must both carry a quit button that ends the app.
    for (int id : new int[] {1, 2}) {
      // Called again so that each id starts from the same state as a fresh test.
      NewProcess.start();
      gps4cam app = Robolectric.buildActivity(gps4cam.class).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      app.showDialog(id);
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(app.getString(R.string.quit_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // The request is a static flag, so it outlives the activity that set it.
      assertTrue(gps4cam.finishRequested);
      assertTrue(app.isFinishing());
      // Every other screen obeys the request when it comes to the front.
      assertTrue(Robolectric.buildActivity(SupportActivity.class).setup().get().isFinishing());
    }
  }

  @Test
  public void theFirstInstallDateIsKeptOnLaterStarts() {
    Robolectric.buildActivity(gps4cam.class).setup();
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
    long first = prefs.getLong("firstInstallDate", 0);
    // The first start stores the install date and version 1.
    assertEquals(1, prefs.getInt("firstInstallVersion", 0));
    // An hour passes on the looper clock before the second start; the date read afterwards must
    // still match.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(1));
    Robolectric.buildActivity(gps4cam.class).setup();
    assertEquals(first, prefs.getLong("firstInstallDate", 0));
  }
}
