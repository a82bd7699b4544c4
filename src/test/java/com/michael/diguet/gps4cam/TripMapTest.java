/*
 * Checks a trip's map screen under Robolectric. setUp writes one trip with seven captures, openMap
 * starts CheckTripMapActivity on that trip id, and settle lets the background load and viewport
 * work finish. The tests read the pins from every PinOverlay on the MapView, pan and zoom it, and
 * redraw it with show so the pin layer sees the new viewport. One test checks that nearby captures
 * merge into one pin until a deep zoom splits them. The other drives the satellite, my-location
 * and enlarge check boxes and checks what each changes on the map and in the layout.
 */
package com.michael.diguet.gps4cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.MapOverlayItem;
import unnamed.PinOverlay;
import unnamed.TripsDbAdapter;

/** A trip's map, its clustered pins and its three toggles. */
@RunWith(RobolectricTestRunner.class)
public class TripMapTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Row id of the trip setUp inserts; openMap passes it as the "_id" extra.
   */
  private long tripId;

  /** Three places far apart, and four captures a few metres apart at a fourth. */
  @Before
  public void setUp() {
    NewProcess.start();
    TripsDbAdapter db = new TripsDbAdapter(app);
    db.open();
    // Each capture comes two minutes after the previous one, so the seven captures span fourteen
    // minutes after this start time.
    long t = 1790000000000L;
    tripId = db.insertTrip("Tour", t, 0);
    double[][] places = {{48.8566, 2.3522}, {45.7640, 4.8357}, {43.2965, 5.3698},
        {44.83780, -0.57920}, {44.83785, -0.57915}, {44.83775, -0.57925}, {44.83790, -0.57910}};
    for (double[] p : places) {
      t += 120000;
      // insertCapture takes longitude before latitude, so p[1] goes ahead of p[0]; the other
      // arguments are the same for every capture.
      db.insertCapture(3600, p[1], p[0], 10f, 0, t, tripId);
    }
    // Closes the trip's time range at the last capture's time.
    db.updateEndDate(tripId, t);
    db.close();
  }

  /**
   * Collects the items in layer 0 of every PinOverlay and skips any other overlay, such as the
   * location overlay, so counts do not depend on how many overlays the map carries.
   */
  private static List<MapOverlayItem> pins(MapView map) {
    List<MapOverlayItem> items = new ArrayList<>();
    for (Overlay overlay : map.getOverlays()) {
      if (overlay instanceof PinOverlay) {
        for (MapOverlayItem item : ((PinOverlay) overlay).getLayer(0)) {
          items.add(item);
        }
      }
    }
    return items;
  }

  /**
   * True only when a pin's latitude equals latitudeE6 exactly; a pin even one microdegree away
   * does not count.
   */
  private static boolean pinAt(MapView map, int latitudeE6) {
    for (MapOverlayItem pin : pins(map)) {
      if (pin.getPoint().getLatitudeE6() == latitudeE6) {
        return true;
      }
    }
    return false;
  }

  /** Runs the UI thread while the trip loads in the background and the viewport settles. */
  private static void settle() throws InterruptedException {
    // Each of the fifty rounds advances the main looper's clock by 150 ms and also sleeps 20 ms of
    // real time. That gives about 7.5 s of UI time and 1 s of wall time, so work posted back from
    // another thread can arrive between rounds.
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
      Thread.sleep(20);
    }
  }

  /** Draws the map as the screen does; the pin layer notices pans and zooms when drawn. */
  private static void show(MapView map) {
    // The bitmap matches the map's current size, so the draw covers the whole viewport.
    map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  private CheckTripMapActivity openMap() throws Exception {
    Intent open = new Intent(app, CheckTripMapActivity.class).putExtra("_id", tripId);
    // setup() runs create, start and resume; settle then waits for the trip to load before any
    // test reads pins.
    CheckTripMapActivity check = Robolectric.buildActivity(CheckTripMapActivity.class, open).setup().get();
    settle();
    return check;
  }

  @Test
  public void farPlacesGetOnePinEachAndClosePlacesOneClusterThatZoomingSplits() throws Exception {
    MapView map = Gps4camMapContainerView.getMapView(openMap().findViewById(R.id.currentTripMap));
    List<MapOverlayItem> shown = pins(map);
    // At the default view the three far places get one pin each and the four close captures merge
    // into one, giving four.
    assertEquals(4, shown.size());
    int inBordeaux = 0;
    for (MapOverlayItem pin : shown) {
      // Counts pins within 1000 microdegrees (0.001 degree) of the close group's latitude; only
      // the merged pin should land there.
      if (Math.abs(pin.getPoint().getLatitudeE6() - 44837800) < 1000) {
        inBordeaux++;
      }
    }
    assertEquals(1, inBordeaux);

    show(map);
    map.getController().animateTo(new GeoPoint(44837800, -579200), null);
    map.getController().setZoom(21);
    show(map);
    settle();
    // At zoom 21 on the group the far places fall outside the view. The four captures, at most 150
    // microdegrees apart in latitude, each get a pin, and all lie within 200 of 44837800.
    assertEquals(4, pins(map).size());
    for (MapOverlayItem pin : pins(map)) {
      assertEquals(44837800, pin.getPoint().getLatitudeE6(), 200);
    }
  }

  @Test
  public void satelliteMyLocationAndEnlargeToggles() throws Exception {
    CheckTripMapActivity check = openMap();
    Gps4camMapContainerView container = check.findViewById(R.id.currentTripMap);
    MapView map = Gps4camMapContainerView.getMapView(container);
    // The check boxes are taken by child index (2 enlarge, 3 my location, 5 satellite), so
    // reordering the container's children breaks these casts.
    CheckBox enlarge = (CheckBox) container.getChildAt(2);
    CheckBox myLocation = (CheckBox) container.getChildAt(3);
    CheckBox satellite = (CheckBox) container.getChildAt(5);

    // Each click flips satellite mode, so two clicks return to the plain map.
    satellite.performClick();
    assertTrue(map.isSatellite());
    satellite.performClick();
    assertTrue(!map.isSatellite());

    LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // GPS is enabled in the shadow before the click, so the simulated fix below is delivered on an
    // enabled provider.
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    myLocation.performClick();
    assertTrue(map.getOverlays().contains(Gps4camMapContainerView.getMapLocationOverlay(container)));
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(43.6);
    fix.setLongitude(1.44);
    // The fix at 43.6, 1.44 degrees, once the looper idles, moves the map centre to 43600000,
    // 1440000 microdegrees at zoom 18.
    shadowOf(locations).simulateLocation(fix);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(18, map.getZoomLevel());
    assertEquals(43600000, map.getMapCenter().getLatitudeE6());
    assertEquals(1440000, map.getMapCenter().getLongitudeE6());
    // A second click takes the location overlay off the map again.
    myLocation.performClick();
    assertTrue(!map.getOverlays().contains(Gps4camMapContainerView.getMapLocationOverlay(container)));

    // The capture at 44837750 stands just above the view; enlarging brings it in, with its pin.
    map.getController().setZoom(21);
    // Centring half a latitude span below 44837700 puts the view's north edge at 44837700, so
    // 44837750 lies 50 microdegrees beyond it.
    map.getController().animateTo(new GeoPoint(44837700 - map.getLatitudeSpan() / 2, -579200), null);
    show(map);
    settle();
    assertTrue(!pinAt(map, 44837750));
    // The parent before enlarging, kept to check that the second click puts the container back.
    View column = (View) container.getParent();
    // Enlarging moves the container into a Gps4camMapTargetForResizeView with a MATCH_PARENT
    // height. Once the map is redrawn and settled, the taller view reaches the capture's latitude.
    enlarge.performClick();
    settle();
    show(map);
    settle();
    assertTrue(container.getParent() instanceof Gps4camMapTargetForResizeView);
    assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
    assertTrue(pinAt(map, 44837750));
    // A second click returns the container to the very parent object it came from.
    enlarge.performClick();
    assertSame(column, container.getParent());
  }
}
