/*
 * Generates the QR pages for one trip off the UI thread and then shows them. doInBackground takes
 * a trip id and a licence flag. It reads the trip row and its captures from TripsDbAdapter into a
 * TrackBuilder, encodes the resulting Track with TrackEncoder and turns each encoded page into a
 * QrMatrix. onPostExecute fills the activity's flipper with one QR view per page, updates the
 * legend and page count, passes the encoder to the activity and starts the delayed refresh task.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.michael.diguet.gps4cam.CustomTextView;
import com.michael.diguet.gps4cam.ExportTripActivity;
import com.michael.diguet.gps4cam.QRCodeView;
import com.michael.diguet.gps4cam.R;

import java.util.Date;
import java.util.Vector;

public class ExportTripTask extends AsyncTask {
    final ExportTripActivity activity;

    public ExportTripTask(ExportTripActivity activity) {
        this.activity = activity;
    }

    /**
     * The second argument is ignored; StartExportListener passes null for it.
     */
    public ExportTripTask(ExportTripActivity exportTripActivity, ExportTripTask exportTripTask) {
        this(exportTripActivity);
    }

    /**
     * params[0] is the trip id and params[1] is the licence flag, where any non-zero value means
     * licensed.
     */
    protected ExportResult buildExportResult(Long... params) {
        Vector<QrMatrix> qrCodes = new Vector<>();
        int pageCount = 0;
        boolean isLicensed = params[1].longValue() != 0;
        TripsDbAdapter db = new TripsDbAdapter(this.activity);
        db.open();
        Cursor tripCursor = db.queryTrip(params[0].longValue());
        // moveToFirst returns false on an empty cursor and getLong then throws, so the trip row
        // must exist.
        tripCursor.moveToFirst();
        long begDate = tripCursor.getLong(tripCursor.getColumnIndex("beg_date"));
        long endDate = tripCursor.getLong(tripCursor.getColumnIndex("end_date"));
        String tripName = tripCursor.getString(tripCursor.getColumnIndex("name"));
        tripCursor.close();
        TrackBuilder builder = new TrackBuilder(begDate, endDate);
        Cursor captCursor = db.queryCaptures(params[0].longValue());
        captCursor.moveToFirst();
        int quality = 0;
        // An empty capture cursor is already after the last row, so no points are added.
        while (!captCursor.isAfterLast()) {
            TrackPoint pt = new TrackPoint(captCursor.getDouble(captCursor.getColumnIndex("longitude")), captCursor.getDouble(captCursor.getColumnIndex("latitude")), new Date(captCursor.getLong(captCursor.getColumnIndex("timestamp"))), captCursor.getFloat(captCursor.getColumnIndex("accuracy")));
            // quality counts the points added so far, so the n-th capture gets quality n-1,
            // starting at 0.
            int nextQuality = quality + 1;
            pt.setQuality(quality);
            pt.setSource(captCursor.getInt(captCursor.getColumnIndex("localTimeShift")));
            builder.addPoint(pt);
            captCursor.moveToNext();
            // When unlicensed, the loop stops after the first capture, so the track holds at most
            // one point.
            if (!isLicensed) {
                break;
            }
            quality = nextQuality;
        }
        captCursor.close();
        db.close();
        Track track = new Track(builder);
        SharedPreferences prefs = this.activity.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
        // The last argument is true unless the desactivateDatingFeature preference is set.
        TrackEncoder encoder = new TrackEncoder(7, ErrorCorrection.L, track, tripName, !prefs.getBoolean("desactivateDatingFeature", false));
        // If rebuild returns false, no page is converted and the result carries an empty QR list.
        if (encoder.rebuild()) {
            encoder.setExpiry(5000);
            while (pageCount < encoder.getPages().size()) {
                qrCodes.add(new QrMatrix(ExportTripActivity.buildQrMatrix(this.activity.getApplicationContext(), ((BitStream) encoder.getPages().elementAt(pageCount)).toByteArray())));
                pageCount++;
            }
        }
        return new ExportResult(this.activity, qrCodes, encoder);
    }

    protected void showResult(ExportResult exportResult) {
        ((ProgressBar) this.activity.findViewById(R.id.progressBar)).setVisibility(View.INVISIBLE);
        // Pages are added only while the flipper is shown.
        if (ExportTripActivity.getFlipper(this.activity) != null && ExportTripActivity.getFlipper(this.activity).getVisibility() == View.VISIBLE) {
            // Each page gets its own inflated view. The last one becomes the activity's QR view,
            // which ExportTripRunnable later redraws.
            for (int i = 0; i < exportResult.getQrCodes().size(); i++) {
                View qrcodesFlipperElementView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.qrcodes_flipper_element, null);
                QRCodeView qrcodesFlipperView = (QRCodeView) qrcodesFlipperElementView.findViewById(R.id.qrcodeView);
                qrcodesFlipperView.setQrCode(exportResult.getQrCodes().elementAt(i));
                ExportTripActivity.getFlipper(this.activity).addView(qrcodesFlipperElementView);
                if (i == exportResult.getQrCodes().size() - 1) {
                    ExportTripActivity.setQrCodeView(this.activity, qrcodesFlipperView);
                }
            }
            // The page count is stored as the zero-based index of the last page. Three pages give
            // 2, and the legend then reads "(current+1/3)".
            ExportTripActivity.setPageCount(this.activity, exportResult.getQrCodes().size() - 1);
        }
        ((CustomTextView) this.activity.findViewById(R.id.qrCodeLegend)).setText(ExportTripActivity.getTripName(this.activity) + " (" + (ExportTripActivity.getCurrentPage(this.activity) + 1) + "/" + (ExportTripActivity.getPageCount(this.activity) + 1) + ")");
        // Dialog 5 is shown only when there is more than one page.
        if (ExportTripActivity.getPageCount(this.activity) > 0) {
            this.activity.showDialog(5);
        }
        // The encoder is stored before the delayed task is posted, because ExportTripRunnable
        // reads it through getGpxTrack.
        ExportTripActivity.setGpxTrack(this.activity, exportResult.getEncoder());
        ExportTripActivity.getHandler(this.activity).postDelayed(ExportTripActivity.getDelayedTask(this.activity), 10000);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Both params must be Long; the casts throw ClassCastException otherwise.
        return buildExportResult((Long) params[0], (Long) params[1]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((ExportResult) result);
    }
}
