/*
 * Resets gps4cam's static fields and the ContextualHelp flag to fixed values, so each test's setUp
 * begins from the same state.
 */
package com.michael.diguet.gps4cam;

/** Robolectric keeps the app's statics between tests in one sandbox; a new process starts clean. */
final class NewProcess {
  private NewProcess() {}

  static void start() {
    gps4cam.pendingTabIndex = -1;
    gps4cam.finishRequested = false;
    gps4cam.currentActivity = null;
    gps4cam.isLicensed = false;
    gps4cam.isLicenseChecked = false;
    ContextualHelp.setDoHideBecauseHeightTooLittle(false);
  }
}
