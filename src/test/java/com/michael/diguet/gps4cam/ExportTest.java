/*
 * Robolectric tests of the export screen with native graphics, so drawn pages are real pixels that
 * QrReading can decode. setUp stores one five-point trip. The tests then set the licence state
 * through the start activity, open the export screen, wait for its background generation, and
 * check the pages, the restamping timer, GPX sharing, cancellation and swipes.
 */
package com.michael.diguet.gps4cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import unnamed.BitStream;
import unnamed.ErrorCorrection;
import unnamed.ExportTripSwipeListener;
import unnamed.QrMatrix;
import unnamed.QrReading;
import unnamed.Track;
import unnamed.TrackBuilder;
import unnamed.TrackEncoder;
import unnamed.TrackPoint;
import unnamed.TripsDbAdapter;

/** Exporting a trip as QR code pages and as GPX. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private long tripId;
  /**
   * A fixed time in milliseconds, so the GPX time check has a known value to compare with.
   */
  private final long start = 1790000000000L;

  @Before
  public void setUp() {
    NewProcess.start();
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    tripId = db.insertTrip("Loire", start, 0);
    for (int i = 0; i < 5; i++) {
      // Captures are 2 minutes apart and 0.01 degrees apart in both directions; the second
      // argument is longitude and the third latitude, as the GPX check confirms.
      db.insertCapture(3600, 0.68 + i * 0.01, 47.39 + i * 0.01, 10f, 0, start + 1000 + i * 120000, tripId);
    }
    // The end date is set after the captures, 700 s after the start.
    db.updateEndDate(tripId, start + 700000);
    db.close();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ActivityController<ExportTripActivity> openExport() {
    Intent export = new Intent(app, ExportTripActivity.class).putExtra("_id", tripId);
    ActivityController<ExportTripActivity> controller = Robolectric.buildActivity(ExportTripActivity.class, export).setup();
    // Generation runs in the background, so this loop idles in 10 ms looper steps, at most 100
    // times, until the GPX track exists; it returns even if the track never appears, leaving the
    // assertions to fail.
    for (int i = 0; i < 100 && ExportTripActivity.getGpxTrack(controller.get()) == null; i++) {
      idle();
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
    }
    return controller;
  }

  @Test
  public void unlicensedExportDrawsOneDecodablePageOfTheFirstCaptureAndSendsGpx() throws Exception {
    Robolectric.buildActivity(gps4cam.class).setup();
    idle(); // the licence check answers: refused
    ExportTripActivity export = openExport().get();

    AlertDialog trial = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.trymode_dialog_title), shadowOf(trial).getTitle().toString());
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    Cursor trip = db.queryTrip(tripId);
    // The unlicensed export has not marked the trip as paused or exported.
    assertEquals(0, trip.getInt(trip.getColumnIndex("is_paused_or_exported")));

    ViewFlipper flipper = ExportTripActivity.getFlipper(export);
    // Five captures fit on a single page.
    assertEquals(1, flipper.getChildCount());
    assertEquals("Loire (1/1)", ((CustomTextView) export.findViewById(R.id.qrCodeLegend)).getText().toString());
    QRCodeView page = ExportTripActivity.getQrCodeView(export);
    Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
    // A white background lets the decoder tell dark modules from light ones.
    drawn.eraseColor(0xFFFFFFFF);
    page.draw(new Canvas(drawn));
    int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
    drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
    Vector pages = ExportTripActivity.getGpxTrack(export).getPages();
    assertEquals(1, pages.size());
    // The bytes decoded from the drawn view must equal the first page's bytes exactly.
    assertArrayEquals(((BitStream) pages.get(0)).toByteArray(), QrReading.bytes(QrReading.read(pixels, drawn.getWidth())));
    assertTrue((((BitStream) pages.get(0)).toByteArray()[0] & 0x08) != 0); // dating feature on by default

    // Every 10 s the expiry is stamped again and the last page redrawn from the new pages.
    Thread.sleep(1100);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
    byte[] restamped = ((BitStream) ExportTripActivity.getGpxTrack(export).getPages().get(0)).toByteArray();
    // pages is the Vector read before the timer fired, so this passes only if restamping leaves
    // that Vector's page as it was.
    assertTrue(!java.util.Arrays.equals(((BitStream) pages.get(0)).toByteArray(), restamped));
    drawn.eraseColor(0xFFFFFFFF);
    page.draw(new Canvas(drawn));
    drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
    // The view was redrawn from the restamped page, not from the first one.
    assertArrayEquals(restamped, QrReading.bytes(QrReading.read(pixels, drawn.getWidth())));

    // The GPX menu item starts a chooser around an ACTION_SEND intent whose stream extra is the
    // written file.
    assertTrue(export.onOptionsItemSelected(new RoboMenuItem(R.id.gpx_export)));
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    File gpx = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    String xml = new String(Files.readAllBytes(gpx.toPath()), "UTF-8");
    assertTrue(xml.contains("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\""));
    // The time element must follow the trkpt start tag directly, with only whitespace between; its
    // check allows 4000 ms, half of an 8 s step.
    Matcher point = Pattern.compile("<trkpt lat=\"([0-9.-]+)\" lon=\"([0-9.-]+)\">\\s*<time>([^<]+)</time>").matcher(xml);
    assertTrue(point.find());
    assertEquals(47.39, Double.parseDouble(point.group(1)), 0.0001);
    assertEquals(0.68, Double.parseDouble(point.group(2)), 0.0001);
    // Times are kept in 8 s steps.
    assertEquals(start + 1000, TrackEncoder.timestampFormat.parse(point.group(3)).getTime(), 4000);
  }

  @Test
  public void backDuringGenerationLeavesNoPagesNorRestamping() {
    Robolectric.buildActivity(gps4cam.class).setup();
    idle();
    // Background tasks wait on this executor until runAll, so the screen can be closed while
    // generation is still pending.
    PausedExecutorService background = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(background);
    Intent open = new Intent(app, ExportTripActivity.class).putExtra("_id", tripId);
    ActivityController<ExportTripActivity> controller = Robolectric.buildActivity(ExportTripActivity.class, open).setup();
    ExportTripActivity export = controller.get();
    // Back and full teardown both happen before any generated result exists.
    export.onBackPressed();
    controller.pause().stop().destroy();
    background.runAll();
    // Twenty seconds covers two of the 10 s restamp periods.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
    // Results arriving after destroy must add no pages and set no track.
    assertEquals(0, ExportTripActivity.getFlipper(export).getChildCount());
    assertEquals(null, ExportTripActivity.getGpxTrack(export));
  }

  @Test
  public void pendingLicenceCheckAsksToRetryOrQuit() {
    Robolectric.buildActivity(gps4cam.class).create(); // the licence check has not answered yet
    ExportTripActivity export = openExport().get();
    // Generation does not start while the check is pending, so the polling in openExport ends with
    // no track.
    assertEquals(null, ExportTripActivity.getGpxTrack(export));
    // The first dialog shown in this test is the in-progress notice.
    AlertDialog pending = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
    assertEquals(app.getString(R.string.license_check_in_progress_dialog_title), shadowOf(pending).getTitle().toString());
    export.onOptionsItemSelected(new RoboMenuItem(R.id.gpx_export));
    AlertDialog wait = (AlertDialog) ShadowDialog.getLatestDialog();
    // Asking for GPX before any track exists shows the wait message instead.
    assertEquals(app.getString(R.string.WaitQRCodesGeneration), shadowOf(wait).getMessage().toString());
    // The negative button is the quit choice; it ends the export screen through the shared finish
    // flag.
    pending.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(gps4cam.finishRequested);
    assertTrue(export.isFinishing());
  }

  @Test
  public void aLongTrackMakesSeveralPagesThatEachDecodeAndSwipesRelabelThem() throws Exception {
    TrackBuilder builder = new TrackBuilder(start, start + 400 * 120000L);
    // A fixed seed makes the walk, and so the page count, the same on every run.
    java.util.Random walk = new java.util.Random(7);
    double lat = 47.39, lng = 0.68;
    for (int i = 0; i < 400; i++) {
      // Each step moves at most 0.005 degrees either way in each coordinate.
      lat += (walk.nextDouble() - 0.5) * 0.01;
      lng += (walk.nextDouble() - 0.5) * 0.01;
      // TrackPoint takes longitude first, then latitude.
      TrackPoint p = new TrackPoint(lng, lat, new Date(start + i * 120000L), 10f);
      p.setSource(3600);
      builder.addPoint(p);
    }
    TrackEncoder encoder = new TrackEncoder(7, ErrorCorrection.L, new Track(builder), "Long", true);
    assertTrue(encoder.rebuild());
    Vector pages = encoder.getPages();
    assertTrue(pages.size() > 1);
    for (Object page : pages) {
      byte[] bytes = ((BitStream) page).toByteArray();
      // Each page goes through ExportTripActivity.buildQrMatrix and must decode back to its exact
      // bytes.
      assertArrayEquals(bytes, QrReading.bytes(QrReading.read(new QrMatrix(ExportTripActivity.buildQrMatrix(app, bytes)))));
    }

    Robolectric.buildActivity(gps4cam.class).setup();
    ExportTripActivity export = openExport().get();
    ViewFlipper flipper = ExportTripActivity.getFlipper(export);
    // The short trip made one page; two blank views and setPageCount give three children to swipe
    // through, and the legend then counts to 3.
    flipper.addView(new View(app));
    flipper.addView(new View(app));
    ExportTripActivity.setPageCount(export, 2);
    ExportTripSwipeListener swipe = new ExportTripSwipeListener(export);
    MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
    MotionEvent left = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 110, 0);
    // A fling from x 300 to 100 with negative x velocity moves forward one page.
    swipe.onFling(right, left, -1000, 0);
    assertEquals(1, ExportTripActivity.getCurrentPage(export));
    assertEquals(1, flipper.getDisplayedChild());
    assertEquals("Loire (2/3)", ((CustomTextView) export.findViewById(R.id.qrCodeLegend)).getText().toString());
    // The reverse fling returns to the first page.
    swipe.onFling(left, right, 1000, 0);
    assertEquals(0, ExportTripActivity.getCurrentPage(export));
    assertEquals("Loire (1/3)", ((CustomTextView) export.findViewById(R.id.qrCodeLegend)).getText().toString());
  }
}
