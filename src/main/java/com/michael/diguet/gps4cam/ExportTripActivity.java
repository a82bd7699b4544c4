/*
 * Shows a stored trip as a series of QR code pages that the user flips through with swipes, and
 * can mail the trip as a GPX file. onCreate reads the trip id from saved state or the launching
 * intent and loads the trip name from the database. It starts an asynchronous generation task only
 * once the license check has finished, and otherwise shows a license dialog. Track, page and view
 * state live in private fields that other classes reach through static accessors. onResume keeps
 * the screen bright and, once a track exists, posts the follow-up runnable; onPause removes that
 * runnable and releases the wake lock.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import unnamed.ExportCancelListener;
import unnamed.ExportBuyListener;
import unnamed.ExportDismissListener;
import unnamed.ExportExitListener;
import unnamed.ExportIgnoreListener;
import unnamed.ExportInfoListener;
import unnamed.ExportNeutralListener;
import unnamed.ExportOkListener;
import unnamed.ExportRetryListener;
import unnamed.ExportTripRunnable;
import unnamed.ExportTripSwipeListener;
import unnamed.ExportTripTask;
import unnamed.PageSizing;
import unnamed.ErrorCorrection;
import unnamed.ReminderClickListener;
import unnamed.StartExportListener;
import unnamed.TrackEncoder;
import unnamed.TripsDbAdapter;

/**
 * Displays the QR codes and eventually send to the user the file in GPX format
 * via email.
 */
public final class ExportTripActivity extends Activity {

	/**
	 * Swiping detection
	 */
	private GestureDetector gestureDetector;

	/**
	 * Slide left in animation
	 */
	private Animation slideLeftInAnimation;

	/**
	 * Slide left out animation
	 */
	private Animation slideLeftOutAnimation;

	/**
	 * Slide right in animation
	 */
	private Animation slideRightInAnimation;

	/**
	 * Slide right out animation
	 */
	private Animation slideRightOutAnimation;

	/**
	 * The handle of the trip to export
	 */
	private Long tripId = null;

	/**
	 * Name of the trip
	 */
	private String tripName = null;

	/**
	 * The view that flips according to animations.
	 */
	private ViewFlipper flipper = null;

	/**
	 * The view displaying the QR codes.
	 */
	private QRCodeView qrCodeView = null;

	/**
	 * The current page in the flipping.
	 */
	private int currentPage = 0;

	/**
	 * The total amount of pages to display.
	 */
	private int pageCount = 0;

	/**
	 * Track data, also written out as the GPX file.
	 */
	private TrackEncoder gpxTrack = null;

	/**
	 * Asynchronous generation task, cancelled when the activity is destroyed.
	 */
	private ExportTripTask generationTask = null;

	/**
	 * Handler used to run the second part of the generation sequence.
	 */
	private Handler handler = new Handler();

	/**
	 * Used to reference the second part of the generation sequence.
	 */
	private Runnable delayedTask = new ExportTripRunnable(this);

	/**
	 * Used to keep the screen bright during the export.
	 */
	private PowerManager powerManager = null;

	/**
	 * Used to keep the screen bright during the export.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * These static accessors read and write the activity's private fields directly, with no
	 * checks. A caller sees whatever the lifecycle has set so far, for example a null gpxTrack
	 * until a track is stored, or a null flipper before onCreate runs.
	 */
	public static Long getTripId(final ExportTripActivity activity) {
		return activity.tripId;
	}

	public static String getTripName(final ExportTripActivity activity) {
		return activity.tripName;
	}

	public static ViewFlipper getFlipper(final ExportTripActivity activity) {
		return activity.flipper;
	}

	public static QRCodeView getQrCodeView(final ExportTripActivity activity) {
		return activity.qrCodeView;
	}

	public static void setQrCodeView(final ExportTripActivity activity, final QRCodeView qrCodeView) {
		activity.qrCodeView = qrCodeView;
	}

	public static int getCurrentPage(final ExportTripActivity activity) {
		return activity.currentPage;
	}

	public static void setCurrentPage(final ExportTripActivity activity, final int currentPage) {
		activity.currentPage = currentPage;
	}

	public static int getPageCount(final ExportTripActivity activity) {
		return activity.pageCount;
	}

	public static void setPageCount(final ExportTripActivity activity, final int pageCount) {
		activity.pageCount = pageCount;
	}

	public static TrackEncoder getGpxTrack(final ExportTripActivity activity) {
		return activity.gpxTrack;
	}

	public static void setGpxTrack(final ExportTripActivity activity, TrackEncoder gpxTrack) {
		activity.gpxTrack = gpxTrack;
	}

	public static void setGenerationTask(final ExportTripActivity activity, final ExportTripTask generationTask) {
		activity.generationTask = generationTask;
	}

	public static Handler getHandler(final ExportTripActivity activity) {
		return activity.handler;
	}

	public static Runnable getDelayedTask(final ExportTripActivity activity) {
		return activity.delayedTask;
	}

	public static Animation getSlideLeftInAnimation(final ExportTripActivity activity) {
		return activity.slideLeftInAnimation;
	}

	public static Animation getSlideLeftOutAnimation(final ExportTripActivity activity) {
		return activity.slideLeftOutAnimation;
	}

	public static Animation getSlideRightInAnimation(final ExportTripActivity activity) {
		return activity.slideRightInAnimation;
	}

	public static Animation getSlideRightOutAnimation(final ExportTripActivity activity) {
		return activity.slideRightOutAnimation;
	}

	/**
	 * Builds the matrix containing the code to encode into a QR Code from a
	 * byte array. The strongest error correction level that fits is used.
	 */
	public static boolean[][] buildQrMatrix(final Context context, final byte[] input) {
		// The QR version is fixed at 15, and the error correction steps down from H to Q to M to L
		// until the input fits that level's data capacity. For example, an input too long for H
		// but within Q's capacity moves to Q at the first check and passes the other three. An
		// input longer than L's capacity throws.
		final int version = 15;
		ErrorCorrection errorCorrection = ErrorCorrection.H;
		if (PageSizing.getDataCapacity(version, errorCorrection) < input.length) {
			errorCorrection = ErrorCorrection.Q;
		}
		if (PageSizing.getDataCapacity(version, errorCorrection) < input.length) {
			errorCorrection = ErrorCorrection.M;
		}
		if (PageSizing.getDataCapacity(version, errorCorrection) < input.length) {
			errorCorrection = ErrorCorrection.L;
		}
		if (PageSizing.getDataCapacity(version, errorCorrection) < input.length) {
			throw new RuntimeException(
					"Internal error. Error code = 32156836");
		}
		// PageSizing is only built after a level that fits has been found, so it never receives an
		// input larger than its capacity.
		final PageSizing pageSizing = new PageSizing(context, version, errorCorrection);
		final boolean[][] qrMatrix = pageSizing.encode(input);

		return qrMatrix;
	}

	/** Called when the activity is created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_trip_view);

		// Check from the saved instance
		tripId = savedInstanceState == null ? null : (Long) savedInstanceState
				.getSerializable("_id");

		// If it's new then look from the Extras
		if (tripId == null) {
			// Saved state wins over the intent. From the intent, Bundle.getLong gives 0 when the
			// _id key is absent, while a missing extras bundle leaves tripId null.
			final Bundle extras = getIntent().getExtras();
			tripId = extras != null ? extras
					.getLong("_id") : null;
		}

		// The database stays open only long enough to read the name column from the query's first
		// row and to call updatePausedOrExported with false for this trip; then it is closed
		// again.
		final TripsDbAdapter dbAdapter = new TripsDbAdapter(this);
		dbAdapter.open();
		final Cursor tripCursor = dbAdapter.queryTrip(tripId);
		tripCursor.moveToFirst();
		tripName = tripCursor.getString(tripCursor.getColumnIndex("name"));
		tripCursor.close();
		dbAdapter.updatePausedOrExported(tripId, false);
		dbAdapter.close();

		// Generation only starts when the license check has already completed. The licensed flag
		// travels to the task as a second Long: 1 when licensed, 0 otherwise.
		if (gps4cam.isLicenseChecked) {
			generationTask = new ExportTripTask(this);
			generationTask.execute(new Long(tripId),
					(long) (gps4cam.isLicensed ? 1 : 0));
		}

		((CustomTextView) findViewById(R.id.qrCodeLegend))
				.setText(tripName);

		// Animations initialization.
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// The four slide animations are only loaded and stored here, for the static getters. The
		// flipper itself starts with the platform's plain fade in and fade out.
		slideLeftInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in);
		slideLeftOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_out);
		slideRightInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in);
		slideRightOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		// Swipe gesture detector is set to the instance of the OnGestureListener listener
		gestureDetector = new GestureDetector(new ExportTripSwipeListener(this));

		// Dialog 8 takes precedence, because the licensing result is unknown while the check runs.
		// The try-mode dialog 7 appears only after the check has finished unlicensed.
		if (!gps4cam.isLicenseChecked) {
			// The license check is not finished.
			showDialog(8);
		} else if (!gps4cam.isLicensed) {
			// The app is not licensed we display the license scheme.
			showDialog(7);
		}

		// The export event goes both to Flurry and to the shared tracker on every creation,
		// including re-creation after a configuration change.
		FlurryAgent.logEvent("Trip_Exported");

		// Save the event on the tracker
		gps4cam.tracker.trackEvent("Trip_Exported", null);
	}

	/**
	 * Dialog pop-up creation
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// The shared license dialog factory gets first chance at every id; the export dialogs
		// below apply only when it returns null.
		Dialog tmpDialog = gps4cam.createLicenseDialog(this, id);
		if (tmpDialog != null) {
			return tmpDialog;
		}

		// Get a localised resources
		final Resources res = getResources();

		// Ids 12 and 4 build their dialog and reach the final return, while the other ids return
		// directly. Id 5 shows the reminder only while the doRemindMultipleTripsGenerated
		// preference is true, its default, and otherwise falls back to the superclass.
		switch (id) {
		case 12:
			AlertDialog.Builder builder =
					new AlertDialog.Builder(this);
			builder.setMessage(
					"Impossible to send mail, you have no mail management software installed.")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new ExportRetryListener(this));
			tmpDialog = builder.create();
			break;
		case 4:
			final AlertDialog.Builder testBuilder =
					new AlertDialog.Builder(this);
			testBuilder.setMessage(res.getString(R.string.AndroidTestDialog))
					.setCancelable(false)
					.setPositiveButton(res.getString(R.string.Ok),
							new ExportInfoListener(this));
			tmpDialog = testBuilder.create();
			break;
		case 5:
			final SharedPreferences settings =
					getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
			if (settings.getBoolean("doRemindMultipleTripsGenerated", true)) {
				final AlertDialog.Builder reminderBuilder =
						new AlertDialog.Builder(this);
				reminderBuilder.setMessage(
						res.getString(R.string.SeveralBarcodesGeneratedMessage))
						.setTitle(R.string.SeveralBarcodesGeneratedTitle)
						.setCancelable(true)
						.setPositiveButton(res.getString(R.string.RemindMe),
								new ExportNeutralListener(this))
						.setNegativeButton(res.getString(R.string.DoNotRemindMe),
								new ReminderClickListener(this, settings));
				return reminderBuilder.create();
			}
			return super.onCreateDialog(id);
		case 6:
			final AlertDialog.Builder waitBuilder =
					new AlertDialog.Builder(this);
			waitBuilder.setMessage(
					res.getString(R.string.WaitQRCodesGeneration))
					.setCancelable(false)
					.setPositiveButton(res.getString(R.string.Ok),
							new ExportIgnoreListener(this));
			return waitBuilder.create();
		case 7:
			final AlertDialog.Builder tryModeBuilder =
					new AlertDialog.Builder(this);
			tryModeBuilder.setTitle(R.string.trymode_dialog_title)
					.setMessage(R.string.trymode_dialog_body)
					.setPositiveButton(R.string.buy_button,
							new ExportBuyListener(this))
					.setNegativeButton(R.string.ok_button,
							new ExportOkListener(this));
			return tryModeBuilder.create();
		case 8:
			final AlertDialog.Builder builder3 =
					new AlertDialog.Builder(this);
			builder3.setTitle(R.string.license_check_in_progress_dialog_title)
					.setMessage(R.string.license_check_in_progress_dialog_body)
					.setPositiveButton(R.string.retry_button,
							new StartExportListener(this))
					.setNegativeButton(R.string.quit_button,
							new ExportExitListener(this));
			AlertDialog alert = builder3.create();
			// Any dismissal of the license-pending dialog also notifies ExportDismissListener.
			alert.setOnDismissListener(new ExportDismissListener(this));
			return alert;
		case 9:
			final AlertDialog.Builder gpxErrorBuilder =
					new AlertDialog.Builder(this);
			gpxErrorBuilder.setMessage(res.getString(R.string.UnableToGenerateGpx))
					.setCancelable(false)
					.setPositiveButton(res.getString(R.string.Ok),
							new ExportCancelListener(this));
			return gpxErrorBuilder.create();
		default:
			return super.onCreateDialog(id);
		}

		return tmpDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// Returning true makes the inflated export menu visible.
		inflater.inflate(R.menu.export_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancellation is requested before the superclass teardown, and clearing the field means a
		// repeated destroy path cannot cancel the task twice.
		if (generationTask != null) {
			generationTask.cancel(true);
			generationTask = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.gpx_export:
			if (gpxTrack != null) {
				if (item.isChecked()) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
				}

				// The GPX file goes to the app's external cache directory and is named from the
				// current Date string and the trip name. Slash, colon, asterisk, question mark,
				// double quote, angle brackets and pipe become underscores, so the colons in the
				// Date's time of day never reach the file name.
				final File filesDir = getApplicationContext().getExternalCacheDir();
				String filename = new Date() + " " + tripName + " iPhone time" + ".gpx";
				filename = filename.replaceAll("[\\/:*?\"<>|]", "_");
				final File file = new File(filesDir, filename);

				// The try-with-resources block closes both streams before the file is attached. A
				// write failure shows dialog 9 and hands the item to the superclass without
				// sending anything.
				try (final FileOutputStream outputStream = new FileOutputStream(file);
						final DataOutputStream dataOutput = new DataOutputStream(outputStream)) {
					gpxTrack.encodeTo(dataOutput);

				} catch (final IOException e) {
					showDialog(9);
					return super.onOptionsItemSelected(item);
				}

				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("plain/text");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.GPXExportMailSubject));
				sendIntent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.GPXExportMailBody));
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				// The second setType replaces the first, so the intent goes out as text/xml with
				// the file attached through a file Uri.
				sendIntent.setType("text/xml");
				// If no installed app can handle the send intent, dialog 12 reports that no mail
				// software is available.
				try {
					startActivity(Intent.createChooser(sendIntent,
							"Send mail..."));
				} catch (final ActivityNotFoundException e) {
					showDialog(12);
				}
			} else {
				// Without a track there is nothing to write, so dialog 6 asks the user to wait for
				// the QR codes.
				showDialog(6);
				return super.onOptionsItemSelected(item);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Called when the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// The fields are nulled after release, so a second pause without a resume does not release
		// the same lock again. Removing delayedTask keeps a posted follow-up from running while
		// the activity is paused.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			powerManager = null;
		}

		handler.removeCallbacks(delayedTask);
	}

	/**
	 * Called when the activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The shared current-activity reference is set before the finish check, so it points here
		// even when this activity is about to finish.
		gps4cam.currentActivity = this;

		if (gps4cam.finishRequested) {
			finish();
		} else {
			// A new screen-bright wake lock is taken on every resume and released in onPause, so
			// the screen stays lit only while this activity is in front.
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
							"brightScreenDuringExport");
			wakeLock.acquire();

			// The delayed task only runs once the track is available.
			if (gpxTrack != null) {
				// A zero delay still defers the runnable to a later pass of the message loop of
				// the thread that created the handler, after onResume returns.
				handler.postDelayed(delayedTask, 0);
			}
		}
	}

	/**
	 * Start the Flurry session
	 */
	@Override
	protected void onStart() {
		// The analytics session opens before the superclass start and closes in onStop, so each
		// start is paired with one end.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
		super.onStart();
	}
	
	/**
	 * End the Flurry session
	 */
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		
		super.onStop();
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent me) {
		// Every touch goes to the swipe gesture detector, and the detector's result decides
		// whether the event counts as consumed.
		return gestureDetector.onTouchEvent(me);
	}
}
