/*
 * Drives the partners tab, index 4 of the main Activity, through coupon claims: an invalid
 * address, a claim to a local CouponServer with the matching secret, and claims that fail through
 * a wrong secret or a closed port. Each test records how many dialogs have been shown and triggers
 * the claim. It then waits in awaitDialogTitle until that count changes and compares the newest
 * dialog's title with a string resource.
 */
package com.michael.diguet.gps4cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ScrollView;
import java.net.ServerSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import unnamed.CouponServer;

/** Partner coupons claimed by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class PartnersTest {
  private PromoActivity partners;

  @Before
  public void setUp() {
    NewProcess.start();
    gps4cam main = Robolectric.buildActivity(gps4cam.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Selecting the tab makes the LocalActivityManager start its Activity, which is then cast to
    // PromoActivity; the cast holds only while index 4 is the partners tab.
    main.getTabHost().setCurrentTab(4);
    partners = (PromoActivity) main.getLocalActivityManager().getCurrentActivity();
  }

  /** Runs the UI thread until the reply shows a dialog other than the licence one. */
  private String awaitDialogTitle(int before) throws Exception {
    // Each round runs the posted main-looper work and sleeps 10 ms, so work finishing off the main
    // thread can post its result. The 300 rounds bound the sleeping to about 3 s, after which the
    // latest dialog is read regardless.
    for (int i = 0; i < 300 && ShadowDialog.getShownDialogs().size() == before; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    Dialog shown = ShadowDialog.getLatestDialog();
    return shadowOf((AlertDialog) shown).getTitle().toString();
  }

  @Test
  @Config(qualifiers = "h360dp")
  public void onAShortScreenTheTabOpensScrolledToTheBottom() {
    ScrollView root = partners.findViewById(R.id.rootView);
    shadowOf(Looper.getMainLooper()).idle();
    // The h360dp qualifier makes the screen short enough to scroll; being at the bottom means
    // scrollY equals the content height minus the viewport height.
    assertTrue(root.getScrollY() > 0);
    assertEquals(root.getChildAt(0).getHeight() - root.getHeight(), root.getScrollY());
  }

  @Test
  public void aBadAddressIsRefusedBeforeAnyRequest() throws Exception {
    ((EditText) partners.findViewById(R.id.pebbleMailField)).setText("not an address");
    int before = ShadowDialog.getShownDialogs().size();
    partners.findViewById(R.id.pebbleButton).performClick();
    assertEquals(partners.getString(R.string.CouponWrongEmailTitle), awaitDialogTitle(before));
  }

  @Test
  public void aSignedClaimIsAcceptedAndClearsTheFields() throws Exception {
    CouponServer server = new CouponServer("partner secret");
    EditText mail = partners.findViewById(R.id.houdahMailField);
    mail.setText("walker@example.com");
    int before = ShadowDialog.getShownDialogs().size();
    // Calling submitCoupon directly points the request at the local server with a chosen secret;
    // the mail field was filled first so that clearing it on success can be checked.
    partners.submitCoupon("", "", "walker@example.com", server.getUrl(), "partner secret");
    assertEquals(partners.getString(R.string.HGCouponSentTitle), awaitDialogTitle(before));
    assertEquals("", mail.getText().toString());
    server.stop();
  }

  @Test
  public void aWrongSecretOrNoServerGivesTheErrorDialog() throws Exception {
    CouponServer server = new CouponServer("partner secret");
    int before = ShadowDialog.getShownDialogs().size();
    partners.submitCoupon("", "", "walker@example.com", server.getUrl(), "other secret");
    assertEquals(partners.getString(R.string.HGCouponErrorTitle), awaitDialogTitle(before));
    server.stop();

    int port;
    // A ServerSocket on port 0 gets a free port from the system; closing it leaves that port with
    // nothing listening, so the next request cannot connect and must end in the error dialog.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    before = ShadowDialog.getShownDialogs().size();
    partners.submitCoupon("", "", "walker@example.com", "http://127.0.0.1:" + port + "/Coupon.php", "partner secret");
    assertEquals(partners.getString(R.string.HGCouponErrorTitle), awaitDialogTitle(before));
  }
}
