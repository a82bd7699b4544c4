/*
 * Turns a QrMatrix or raw ARGB pixels into a ZXing decode result and joins the byte segments that
 * result records. Tests use it to check that a built QR code reads back to exactly the bytes put
 * in.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** Reads QR codes with ZXing's standard reader, as a camera app would. */
public final class QrReading {
  private QrReading() {}

  public static Result read(int[] pixels, int width) throws Exception {
    // Height is pixels.length / width, so the array must hold whole rows.
    RGBLuminanceSource source = new RGBLuminanceSource(width, pixels.length / width, pixels);
    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
  }

  /** Paints the modules 3 pixels each, with a quiet zone, and reads them. */
  public static Result read(QrMatrix matrix) throws Exception {
    int module = 3;
    // Four quiet modules on each side add 8, so a version 15 matrix of 77 modules becomes an image
    // (77 + 8) * 3 = 255 pixels square.
    int size = (matrix.getSize() + 8) * module;
    int[] pixels = new int[size * size];
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) {
        // Shifting by 4 modules leaves negative or too-large indices in the quiet zone, which
        // stays white.
        int row = y / module - 4, col = x / module - 4;
        boolean dark = row >= 0 && col >= 0 && row < matrix.getSize() && col < matrix.getSize() && matrix.isDark(row, col);
        pixels[y * size + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    return read(pixels, size);
  }

  @SuppressWarnings("unchecked")
  public static byte[] bytes(Result result) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Byte-mode segments are joined in order, giving the payload as raw bytes rather than decoded
    // text.
    for (byte[] segment : (List<byte[]>) result.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS)) {
      out.write(segment);
    }
    return out.toByteArray();
  }
}
