/*
 * Refreshes the QR code on screen. It sets expiry 5000 on the activity's current track encoder,
 * encodes only that encoder's last page into a new QR matrix for the activity's QR view, and then
 * posts the activity's delayed task again after 10000 ms.
 */
package unnamed;

import com.michael.diguet.gps4cam.ExportTripActivity;

import java.util.Vector;

public class ExportTripRunnable implements Runnable {
    final ExportTripActivity activity;

    public ExportTripRunnable(ExportTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ExportTripActivity.getGpxTrack(this.activity).setExpiry(5000);
        Vector<BitStream> pages = ExportTripActivity.getGpxTrack(this.activity).getPages();
        // lastElement throws NoSuchElementException if the encoder has no pages.
        BitStream lastPage = (BitStream) pages.lastElement();
        ExportTripActivity.getQrCodeView(this.activity).setQrCode(new QrMatrix(ExportTripActivity.buildQrMatrix(this.activity.getApplicationContext(), lastPage.toByteArray())));
        ExportTripActivity.getHandler(this.activity).postDelayed(ExportTripActivity.getDelayedTask(this.activity), 10000);
    }
}
