/*
 * Exercises trip recording end to end. setUp enables the GPS and network providers and registers
 * an accelerometer. startTrip launches the main Activity, taps a capture mode and start on Quick
 * start, and builds RecordTripActivity from the started intent, with RecorderHarness delivering
 * the service binding between create and start. The tests then push fixes, sensor events, looper
 * time and alarm broadcasts, and check the stored captures, the capture level, the button states,
 * the preferences and the dialogs.
 */
package com.michael.diguet.gps4cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TabHost;
import com.michael.diguet.gps4cam.triprecord.WakeBroadcastReceiver;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import unnamed.CaptureLevel;
import unnamed.TripsDbAdapter;

/** Recording a trip started from the Quick start tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordTripTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Created once per test instance and added to the shadow sensor manager in setUp, so the
   * recorder finds an accelerometer and shake events can be sent to it.
   */
  private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
  private LocationManager locations;
  private ShadowSensorManager sensors;

  @Before
  public void setUp() {
    NewProcess.start();
    locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // Both providers start enabled; the third test turns them off one at a time to reach the
    // lost-location dialog.
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    sensors.addSensor(accelerometer);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void feed(double lat, double lng, float accuracy) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setAccuracy(accuracy);
    // The fix is stamped with wall-clock time; simulateLocation hands it to the registered
    // listeners, and idle then runs whatever they posted.
    fix.setTime(System.currentTimeMillis());
    shadowOf(locations).simulateLocation(fix);
    idle();
  }

  /** Starts the app, picks the mode on Quick start and taps start; returns the recording screen. */
  private ActivityController<RecordTripActivity> startTrip(int modeButton, RecorderHarness harness) {
    gps4cam main = Robolectric.buildActivity(gps4cam.class).setup().get();
    idle();
    QuickStartActivity quick = (QuickStartActivity) main.getLocalActivityManager().getCurrentActivity();
    quick.findViewById(modeButton).performClick();
    quick.findViewById(R.id.button).performClick();
    // The Quick start button starts RecordTripActivity through the application, so the intent is
    // read back, its target is asserted, and it is used to build the screen by hand.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(RecordTripActivity.class.getName(), started.getComponent().getClassName());
    ActivityController<RecordTripActivity> controller = Robolectric.buildActivity(RecordTripActivity.class, started).create();
    // The Activity binds during create; deliverBind must come after that and before start lets the
    // main looper run the connection.
    harness.deliverBind();
    controller.start().postCreate(null).resume().visible();
    idle();
    return controller;
  }

  private Cursor captures(long tripId) {
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    return db.queryCaptures(tripId);
  }

  @Test
  public void fedFixesBecomeCapturesAndPauseResumeAndBackWork() throws Exception {
    RecorderHarness harness = new RecorderHarness();
    ActivityController<RecordTripActivity> controller = startTrip(R.id.Button04, harness);
    RecordTripActivity record = controller.get();
    // Tapping Button04 saves mode 3 as the default for new trips.
    assertEquals(3, app.getSharedPreferences("gps4camPreferences", 0).getInt("defaultModeForNewTrip", -1));
    TripManagementButtons buttons = record.findViewById(R.id.tripManagementButtons);
    assertEquals(unnamed.TripAction.PAUSE_INACTIVE, TripManagementButtons.getPauseOrResumeState(buttons));
    assertEquals(CaptureLevel.NO_CAPTURE_ACQUIRING, RecordTripActivity.getLastCaptures(record)[6]);

    // A very good fix is stored at once.
    feed(48.8584, 2.2945, 20f);
    // The stored row holds exactly the fed coordinates and the 20 m accuracy; this first capture
    // moves the buttons from inactive pause to pause and export.
    Cursor c = captures(record.tripId);
    assertEquals(1, c.getCount());
    assertEquals(48.8584, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
    assertEquals(2.2945, c.getDouble(c.getColumnIndex("longitude")), 1e-9);
    assertEquals(20f, c.getFloat(c.getColumnIndex("accuracy")), 0f);
    assertEquals(CaptureLevel.VERY_GOOD_CAPTURE, RecordTripActivity.getLastCaptures(record)[6]);
    assertEquals(unnamed.TripAction.PAUSE, TripManagementButtons.getPauseOrResumeState(buttons));
    assertEquals(unnamed.TripAction.EXPORT, TripManagementButtons.getExportOrQuitState(buttons));

    // A shake starts a search at once and vibrates; a medium fix is kept until the 30 s delay ends.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build(), accelerometer);
    Thread.sleep(200); // the shake detector reads the wall clock
    // The jump from zeros to 30 on every axis, 200 ms later, is taken as a shake: the vibrator
    // records a 200 ms pulse and the level goes back to acquiring.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 30, 30}).build(), accelerometer);
    assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    assertEquals(CaptureLevel.NO_CAPTURE_ACQUIRING, RecordTripActivity.getLastCaptures(record)[6]);
    // A fix with 300 m accuracy is only medium, so it is held: the level shows medium-acquiring
    // and the table still has one row.
    feed(48.86, 2.30, 300f);
    assertEquals(CaptureLevel.MED_CAPTURE_ACQUIRING, RecordTripActivity.getLastCaptures(record)[6]);
    assertEquals(1, captures(record.tripId).getCount());
    // Advancing the looper by 31 s passes the 30 s delay, after which the held medium fix becomes
    // the second stored capture.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertEquals(2, captures(record.tripId).getCount());
    assertEquals(CaptureLevel.MED_CAPTURE, RecordTripActivity.getLastCaptures(record)[6]);

    // Enlarge on the map tab covers the whole window, tabs and buttons included, and toggles back.
    ((TabHost) record.findViewById(android.R.id.tabhost)).setCurrentTab(2);
    Gps4camMapContainerView map = record.findViewById(R.id.currentTripMap);
    ViewGroup tab = (ViewGroup) map.getParent();
    ViewGroup window = record.findViewById(android.R.id.content);
    // Child 2 of the map container is clicked as the enlarge control; the 100 ms idle lets the
    // move into the window's top child and its layout finish before the sizes are compared.
    map.getChildAt(2).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(window.getChildAt(0), map.getParent());
    assertEquals(window.getWidth(), map.getWidth());
    assertEquals(window.getHeight(), map.getHeight());
    map.getChildAt(2).performClick();
    assertEquals(tab, map.getParent());

    // Pause, then resume.
    buttons.findViewById(R.id.pauseOrResumeGps4camButton).findViewById(R.id.button).performClick();
    assertEquals(unnamed.TripAction.RESUME, TripManagementButtons.getPauseOrResumeState(buttons));
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    Cursor trip = db.queryTrip(record.tripId);
    // Pausing writes 1 into is_paused_or_exported of the trip row.
    assertEquals(1, trip.getInt(trip.getColumnIndex("is_paused_or_exported")));
    // Pausing unbinds the service, so the harness destroys it and prepares a fresh one before
    // resume binds again; deliverBind after the click hands over that new binding.
    harness.unbound();
    buttons.findViewById(R.id.pauseOrResumeGps4camButton).findViewById(R.id.button).performClick();
    harness.deliverBind();
    idle();
    assertEquals(unnamed.TripAction.PAUSE, TripManagementButtons.getPauseOrResumeState(buttons));
    assertNotNull(RecordTripActivity.getTripRecorder(record));

    // Back pauses and shows the reminder; "do not remind" is stored.
    assertTrue(record.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.ExitTripHasBeenPausedMessage), shadowOf(reminder).getMessage().toString());
    reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(app.getSharedPreferences("gps4camPreferences", 0).getBoolean("doRemindPausedTripWhileExiting", true));
    assertTrue(record.isFinishing());
  }

  @Test
  public void aScreenRecreatedBeforeAnyCaptureKeepsItsTrip() {
    RecorderHarness harness = new RecorderHarness();
    ActivityController<RecordTripActivity> controller = startTrip(R.id.Button04, harness);
    long tripId = controller.get().tripId;
    // As on rotation: the screen is destroyed without finishing and made again from its intent.
    controller.pause().stop().destroy();
    // Destroying the screen unbinds it, so the harness replaces the service before the rebuilt
    // screen binds.
    harness.unbound();
    controller = Robolectric.buildActivity(RecordTripActivity.class, controller.getIntent()).create();
    harness.deliverBind();
    controller.start().postCreate(null).resume().visible();
    idle();
    // The rebuilt screen must end with the same tripId, and the trip row must survive even though
    // no capture was stored.
    assertEquals(tripId, (long) controller.get().tripId);
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    assertEquals(1, db.queryTrip(tripId).getCount());
  }

  @Test
  public void timedAlarmModeChangeAndLostProvidersThenTheEmptyTripIsDeleted() {
    RecorderHarness harness = new RecorderHarness();
    ActivityController<RecordTripActivity> controller = startTrip(R.id.Button01, harness);
    RecordTripActivity record = controller.get();
    long tripId = record.tripId;
    // The alarm is set through the service's context, so the shadow AlarmManager is taken from the
    // harness's service.
    ShadowAlarmManager alarms = shadowOf((AlarmManager) harness.service.getSystemService(Context.ALARM_SERVICE));

    // Standard mode: the alarm falls on the next 5-minute boundary from the trip start.
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    // wait is the time left until the alarm on the elapsed-realtime clock; 300000 ms is one
    // 5-minute period, so any wait of at most one period passes.
    long wait = alarm.triggerAtTime - SystemClock.elapsedRealtime();
    assertTrue(wait > 0 && wait <= 300000);

    // The first search ends without a fix; the alarm starts the next one and re-arms itself.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
    assertEquals(CaptureLevel.NO_CAPTURE, RecordTripActivity.getLastCaptures(record)[6]);
    // The host delivers the alarm's explicit broadcast to the manifest receiver (Robolectric does
    // so only through intent filters).
    alarm = alarms.getNextScheduledAlarm();
    new WakeBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    idle();
    assertEquals(CaptureLevel.NO_CAPTURE_ACQUIRING, RecordTripActivity.getLastCaptures(record)[6]);
    assertNotNull(alarms.peekNextScheduledAlarm());

    // A mode change on the options tab is stored in the trip and re-arms the alarm at 30 s.
    record.findViewById(R.id.capturesModeChooser).findViewById(R.id.Button03).performClick();
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    Cursor trip = db.queryTrip(tripId);
    assertEquals(2, trip.getInt(trip.getColumnIndex("capture_mode")));
    alarm = alarms.peekNextScheduledAlarm();
    wait = alarm.triggerAtTime - SystemClock.elapsedRealtime();
    assertTrue(wait > 0 && wait <= 30000);

    // GPS then network lost during a search: dialog 10, whose Ok leaves.
    int shown = ShadowDialog.getShownDialogs().size();
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    idle();
    // With the network provider still enabled, losing GPS alone shows no new dialog; the dialog
    // appears only once both providers are lost.
    assertEquals(shown, ShadowDialog.getShownDialogs().size());
    shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    idle();
    AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(lost.isShowing());
    assertEquals(app.getString(R.string.ImpossibleToLocAlertViewMessage), shadowOf(lost).getMessage().toString());
    lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(record.isFinishing());

    // The trip never stored a capture, so destroying the finished screen deletes its row and the
    // query returns 0 rows.
    controller.pause().stop().destroy();
    assertEquals(0, db.queryTrip(tripId).getCount());
  }
}
