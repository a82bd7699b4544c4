/*
 * Holds the QR matrices and encoder that ExportTripTask builds in the background and hands to
 * showResult on the UI thread. The vector is returned exactly as stored, not copied.
 */
package unnamed;

import com.michael.diguet.gps4cam.ExportTripActivity;

import java.util.Vector;

public class ExportResult {
    final ExportTripActivity activity;
    private final TrackEncoder encoder;
    private final Vector<QrMatrix> qrCodes;

    public ExportResult(ExportTripActivity activity, Vector<QrMatrix> qrCodes, TrackEncoder encoder) {
        this.activity = activity;
        this.qrCodes = qrCodes;
        this.encoder = encoder;
    }

    public final Vector<QrMatrix> getQrCodes() {
        return this.qrCodes;
    }

    public final TrackEncoder getEncoder() {
        return this.encoder;
    }
}
