/*
 * Declares Robolectric shadows for TabHost, TabSpec, ActivityGroup and TabActivity that override
 * no method, so the framework's own code runs for tabs and child Activities. A further shadow
 * answers false to the SDK-sandbox check that starting tab Activities goes through.
 */
package com.michael.diguet.gps4cam;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric ships fake shadows for TabHost / TabSpec / TabActivity / ActivityGroup that never
 * create tab indicators nor start the tab Activities. Registering shadows without any
 * {@code @Implementation} for the same classes replaces them, so the real Android code runs.
 */
public final class RealTabShadows {
  private RealTabShadows() {}

  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {}

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {}

  @Implements(ActivityGroup.class)
  public static class RealActivityGroup extends ShadowActivity {}

  /**
   * LocalActivityManager starts tab Activities through ActivityThread.startActivityNow, which on
   * API 35 asks SdkSandboxActivityAuthority (null system context / unsupported IPackageManager call
   * under Robolectric). An ordinary app Activity is never an SDK-sandbox Activity.
   */
  @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
  public static class NoSdkSandbox {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
      // Returning false sends every intent down the ordinary Activity start path.
      return false;
    }
  }

  /**
   * TabActivity is a subclass of ActivityGroup, so this shadow extends RealActivityGroup to keep
   * the same ShadowActivity base as its superclass's shadow.
   */
  @Implements(TabActivity.class)
  public static class RealTabActivity extends RealActivityGroup {}
}
