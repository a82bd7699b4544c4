/*
 * Exercises the Trips tab through the main activity. setUp writes three trips, each with one
 * capture, and openTripsTab switches the tab host to the list and returns its TripsListActivity.
 * Tests read the adapter rows and fire the long-press menu with a fake item carrying a trip id.
 * They follow the started intents into the rename and map activities, which are built from those
 * intents. Results are checked on screen and by reopening the database through TripsDbAdapter; one
 * test instead plants an old version-one database file before the tab opens.
 */
package com.michael.diguet.gps4cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import unnamed.TripsDbAdapter;

/** The Trips tab, opening, renaming, removing and resuming trips. */
@RunWith(RobolectricTestRunner.class)
public class TripsListTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Ids of the three setUp trips in insertion order, oldest first.
   */
  private final long[] ids = new long[3];

  /**
   * Inserts a trip and one capture a second after it starts. insertCapture receives longitude
   * before latitude, so lat and lng swap places in the call.
   */
  static long insertTrip(TripsDbAdapter db, String name, long begDate, double lat, double lng) {
    long id = db.insertTrip(name, begDate, 0);
    db.insertCapture(3600, lng, lat, 20f, 35.0, begDate + 1000, id);
    return id;
  }

  @Before
  public void setUp() {
    NewProcess.start();
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    // Calendar.set leaves the current instant's milliseconds in place, so start times are exact
    // only to the second. The tests compare names, ids and day labels, not raw times.
    Calendar day = Calendar.getInstance();
    day.set(2026, Calendar.MARCH, 7, 9, 30, 0);
    ids[0] = insertTrip(db, "Alps", day.getTimeInMillis(), 45.9, 6.8);
    day.set(2026, Calendar.JULY, 14, 10, 0, 0);
    ids[1] = insertTrip(db, "Coast", day.getTimeInMillis(), 43.3, 5.4);
    day.set(2026, Calendar.NOVEMBER, 2, 16, 45, 0);
    ids[2] = insertTrip(db, "City", day.getTimeInMillis(), 48.85, 2.35);
    db.close();
  }

  private TripsListActivity openTripsTab() {
    gps4cam main = Robolectric.buildActivity(gps4cam.class).setup().get();
    // Idling the main looper lets the main activity run its posted startup work before the tab is
    // switched.
    shadowOf(Looper.getMainLooper()).idle();
    main.getTabHost().setCurrentTab(1);
    // Tab content runs as a child activity of the local activity manager, so the current activity
    // after switching to tab 1 is the list.
    return (TripsListActivity) main.getLocalActivityManager().getCurrentActivity();
  }

  private static String label(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Builds a menu item whose menu info carries tripId as the row id, as a long press on that
   * trip's row would. This lets onContextItemSelected run without a real context menu; the tests
   * use item 1 to rename and item 2 to remove.
   */
  private static RoboMenuItem contextItem(int itemId, long tripId) {
    return new RoboMenuItem(itemId) {
      @Override
      public ContextMenu.ContextMenuInfo getMenuInfo() {
        return new AdapterView.AdapterContextMenuInfo(null, 0, tripId);
      }
    };
  }

  @Test
  public void listShowsOnePausedAndTwoFinishedTripsWithTheirDatesAndNames() {
    ListView list = openTripsTab().getListView();
    // Five rows: a "Paused" header, the newest trip, a "Finished" header, then the two older
    // trips, newest first.
    assertEquals(5, list.getAdapter().getCount());
    assertEquals("Paused", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    View latest = list.getAdapter().getView(1, null, list);
    assertEquals("Nov", label(latest, R.id.tripslistMonthLbl));
    assertEquals("2", label(latest, R.id.tripslistDayLbl));
    assertEquals("City", label(latest, R.id.tripslistTrailNameLbl));
    // Only the newest trip shows as paused, with its label in the list's blue colour.
    assertEquals("paused", label(latest, R.id.tripslistExportedOrPausedLbl));
    assertEquals(app.getColor(R.color.blue_trip_list),
        ((TextView) latest.findViewById(R.id.tripslistExportedOrPausedLbl)).getCurrentTextColor());
    assertEquals("Finished", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    assertEquals("Coast", label(list.getAdapter().getView(3, null, list), R.id.tripslistTrailNameLbl));
    assertEquals("Alps", label(list.getAdapter().getView(4, null, list), R.id.tripslistTrailNameLbl));
    // Item ids are trip row ids, so the last row maps back to the first trip inserted.
    assertEquals(ids[0], list.getAdapter().getItemId(4));
  }

  @Test
  public void renameAndRemoveFromTheLongPressMenu() {
    TripsListActivity trips = openTripsTab();
    // Choosing rename starts an activity; its intent is taken from the shadow application and used
    // to build TripChangeNameActivity directly.
    trips.onContextItemSelected(contextItem(1, ids[1]));
    Intent rename = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    TripChangeNameActivity change = Robolectric.buildActivity(TripChangeNameActivity.class, rename).setup().get();
    EditText field = change.findViewById(R.id.editText);
    assertEquals("Coast", field.getText().toString());
    // An empty name is not stored: after confirming, the database still holds the old name.
    field.setText("");
    change.findViewById(R.id.ConfirmNewNameButton).performClick();
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    assertEquals("Coast", name(db, ids[1]));
    // A second activity is built from the same intent; confirming a non-empty name stores it and
    // finishes the activity.
    change = Robolectric.buildActivity(TripChangeNameActivity.class, rename).setup().get();
    ((EditText) change.findViewById(R.id.editText)).setText("Riviera");
    change.findViewById(R.id.ConfirmNewNameButton).performClick();
    assertTrue(change.isFinishing());
    assertEquals("Riviera", name(db, ids[1]));

    // Removing the oldest trip takes the list from 5 rows to 4 and deletes both the trip row and
    // its capture.
    trips.onContextItemSelected(contextItem(2, ids[0]));
    assertEquals(4, trips.getListView().getAdapter().getCount());
    assertEquals(0, db.queryTrip(ids[0]).getCount());
    assertEquals(0, db.queryCaptures(ids[0]).getCount());
  }

  @Test
  public void aVersionOneDatabaseIsRebuiltOnUpgrade() {
    // Deletes the database setUp filled and makes sure its directory exists before opening a
    // database file directly at that path.
    app.deleteDatabase("gps4camDb");
    app.getDatabasePath("gps4camDb").getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("gps4camDb"), null);
    old.execSQL("create table trips (_id integer primary key autoincrement, name text not null)");
    old.execSQL("create table captures (_id integer primary key autoincrement, tripId integer)");
    // Marks the hand-made schema as version 1, so the adapter opens an older version. After that
    // the tab lists nothing, not even the section headers.
    old.setVersion(1);
    old.close();
    assertEquals(0, openTripsTab().getListView().getAdapter().getCount());
  }

  /**
   * Reads the name column of the row queryTrip returns for the id.
   */
  private static String name(TripsDbAdapter db, long id) {
    Cursor c = db.queryTrip(id);
    return c.getString(c.getColumnIndex("name"));
  }

  @Test
  public void aTappedTripOpensItsMapFromWhichItResumesOrExports() {
    TripsListActivity trips = openTripsTab();
    ListView list = trips.getListView();
    // Row 3 is the first trip under the "Finished" header, the middle one, so its id should travel
    // in the started intent.
    shadowOf(list).performItemClick(3);
    Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(ids[1], open.getLongExtra("_id", -1));
    CheckTripMapActivity check = Robolectric.buildActivity(CheckTripMapActivity.class, open).setup().get();
    assertEquals("Coast", label(check.getWindow().getDecorView(), R.id.tripslistTrailNameLbl));
    assertEquals("Jul", label(check.getWindow().getDecorView(), R.id.tripslistMonthLbl));
    assertEquals("14", label(check.getWindow().getDecorView(), R.id.tripslistDayLbl));

    TripManagementButtons buttons = check.findViewById(R.id.tripManagementButtons);
    // The pause-or-resume button starts RecordTripActivity for the same trip and finishes the map
    // screen.
    buttons.findViewById(R.id.pauseOrResumeGps4camButton).findViewById(R.id.button).performClick();
    Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(RecordTripActivity.class.getName(), resume.getComponent().getClassName());
    assertEquals(ids[1], resume.getLongExtra("_id", -1));
    assertTrue(check.isFinishing());
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    Cursor trip = db.queryTrip(ids[1]);
    // Resuming also writes the trip's trip_index column, read back here from the database.
    assertEquals(4, trip.getInt(trip.getColumnIndex("trip_index")));

    // A new map activity is built because the previous one finished when resuming.
    check = Robolectric.buildActivity(CheckTripMapActivity.class, open).setup().get();
    // The export button starts ExportTripActivity for the same trip id.
    check.findViewById(R.id.tripManagementButtons).findViewById(R.id.exportOrQuitGps4camButton)
        .findViewById(R.id.button).performClick();
    Intent export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(ExportTripActivity.class.getName(), export.getComponent().getClassName());
    assertEquals(ids[1], export.getLongExtra("_id", -1));
  }
}
