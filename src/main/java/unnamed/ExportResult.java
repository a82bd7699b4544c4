package unnamed;

import com.michael.diguet.gps4cam.ExportTripActivity;

import java.util.Vector;

/**
 * Carries the rendered QR pages and their encoder from the background task to the UI thread.
 */
public class ExportResult {
    final ExportTripActivity activity;
    private final TrackEncoder job;
    private final Vector<QrMatrix> qrCodes;

    public ExportResult(ExportTripActivity activity, Vector<QrMatrix> qrCodes, TrackEncoder job) {
        this.activity = activity;
        this.qrCodes = qrCodes;
        this.job = job;
    }

    public final Vector<QrMatrix> getQrCodes() {
        return this.qrCodes;
    }

    public final TrackEncoder getJob() {
        return this.job;
    }
}
