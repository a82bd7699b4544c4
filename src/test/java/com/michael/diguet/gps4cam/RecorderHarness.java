/*
 * Stands in for the system side of binding to RecordTripService. The constructor creates a service
 * and registers its binder with the shadow application. deliverBind passes the Activity's real
 * bind intent to onBind, and unbound tears the service down and prepares a replacement. Tests call
 * deliverBind after the Activity's create, and unbound after every unbind, before the next
 * deliverBind.
 */
package com.michael.diguet.gps4cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.michael.diguet.gps4cam.triprecord.RecordTripService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of bindService, which Robolectric leaves out: it creates the real
 * RecordTripService, lets it read the binding intent and hands its binder to the connection; when
 * the last client unbinds, it destroys the bound-only service.
 */
final class RecorderHarness {
  final Application app = RuntimeEnvironment.getApplication();
  RecordTripService service;

  RecorderHarness() {
    prepare();
  }

  /** Robolectric takes the binder when bindService is called, so a created service waits for it. */
  private void prepare() {
    service = Robolectric.buildService(RecordTripService.class).get();
    service.onCreate();
    // onBind is called here with an empty Intent only to get the binder to register; deliverBind
    // later calls it again with the actual intent.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, RecordTripService.class), service.onBind(new Intent()));
  }

  /** Call after the Activity bound and before the main looper runs the connection. */
  void deliverBind() {
    Intent bind = shadowOf(app).getNextStartedService();
    // Queued intents for other services are taken off the queue and skipped until the
    // RecordTripService intent is reached.
    while (!RecordTripService.class.getName().equals(bind.getComponent().getClassName())) {
      bind = shadowOf(app).getNextStartedService();
    }
    service.onBind(bind);
  }

  /** Call once the Activity unbound. */
  void unbound() {
    service.onUnbind(null);
    service.onDestroy();
    prepare();
  }
}
