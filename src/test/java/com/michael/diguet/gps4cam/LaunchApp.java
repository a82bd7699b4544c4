/*
 * Starts the main tabbed Activity under Robolectric with native graphics. It builds a text summary
 * of the component name, the screen in front, every tab title and any showing alert dialog with
 * its visible buttons. It then passes the Activity and that dialog to Screens.capture to write a
 * PNG, and prints the summary with the file's absolute path.
 */
package com.michael.diguet.gps4cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would: the launcher Activity gps4cam, its first tab and any dialog.
 * Not a test (surefire's default patterns skip it). Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    gps4cam main = Robolectric.buildActivity(gps4cam.class).setup().get();
    // Idling the main looper runs the work posted during setup, so the tab indicators and any
    // startup dialog exist before they are read.
    shadowOf(Looper.getMainLooper()).idle();
    File png = new File("target/launch.png");
    StringBuilder text = new StringBuilder("Launched " + main.getComponentName().flattenToShortString()
        + ", screen in front: " + gps4cam.currentActivity.getClass().getSimpleName() + "\nTabs:");
    TabWidget tabs = main.getTabHost().getTabWidget();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
      text.append(" [").append(title.getText()).append(']');
    }
    // getLatestDialog may return null or a dialog that is no longer showing; the instanceof and
    // isShowing checks make the dialog part of both the summary and the screenshot optional.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog instanceof AlertDialog && dialog.isShowing()) {
      AlertDialog alert = (AlertDialog) dialog;
      text.append("\nDialog: ").append(shadowOf(alert).getTitle()).append(" - ").append(shadowOf(alert).getMessage());
      // Only the positive and negative buttons are listed; a button that is absent or not VISIBLE
      // is skipped, so a one-button alert adds a single bracket.
      for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
        Button button = alert.getButton(which);
        if (button != null && button.getVisibility() == android.view.View.VISIBLE) {
          text.append(" [").append(button.getText()).append(']');
        }
      }
    }
    Screens.capture(main, dialog != null && dialog.isShowing() ? dialog : null, png);
    System.out.println(text + "\nScreenshot: " + png.getAbsolutePath());
  }
}
