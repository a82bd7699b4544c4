package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Encodes a Track into a compact bit stream split into checksummed pages, and can also write the
 * same points as GPX 1.1 XML.
 */
public final class TrackEncoder
{
    /**
     * One format shared by every instance; its pattern ends in a literal 'Z', so it is only
     * correct while set to GMT.
     */
    public static final DateFormat timestampFormat;
    private Vector pages;
    private BitStream encodedData;
    private final int version;
    private final ErrorCorrection config;
    private final Track track;
    private final String trackName;
    private final boolean compressed;

    public TrackEncoder(final int version, final ErrorCorrection config, final Track track, final String trackName, final boolean compressed) {
        // Resets the shared format to GMT on every construction, which also affects all other
        // instances.
        TrackEncoder.timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.pages = null;
        this.encodedData = null;
        this.version = version;
        this.config = config;
        this.track = track;
        this.trackName = trackName;
        this.compressed = compressed;
    }

    private final BitStream encode(final Track track, final DataOutputStream dataOutputStream) {
        boolean b = true;
        // The step is set on SkyBody globally: 8000 ms from version 7, else the default 1000 ms.
        if (this.version >= 7) {
            SkyBody.setStepMillis(8000);
        }
        else {
            SkyBody.setStepMillis(1000);
        }
        final BitStream bitStream = new BitStream();
        int n = -1;
        final int n2 = 1023;
        int n3 = n2;
        final int pointCount = track.getPointCount();
        // Run table of source/60 values. An entry is written when the value changes or when 2048
        // points have passed since the last entry. Each entry is a 12-bit point distance and an
        // 11-bit value, and every entry after the first is preceded by a 1 bit. A 0 bit ends the
        // table. Sources 0, 30, 120 give the entries (0, 0) and (2, 2).
        if (this.compressed) {
            for (int i = 0; i < pointCount && b; ++i) {
                final int n5 = track.getPoint(i).getSource() / 60;
                final int n6 = i - ((n < 0) ? 0 : n);
                if (n5 != n3 || n6 >= 2048) {
                    // Values of 1023 and above stop the table and make encode return null; 1023 is
                    // also the start value of n3 and the value of the empty-table entry.
                    if (n5 < n2) {
                        if (n >= 0) {
                            bitStream.writeBits(1, 1);
                        }
                        bitStream.writeBits(n6, 12);
                        bitStream.writeBits(n5 & 0x7FF, 11);
                        n3 = n5;
                        n = i;
                    }
                    else {
                        b = false;
                    }
                }
            }
            if (n >= 0) {
                bitStream.writeBits(0, 1);
            }
        }
        // With no entry written, a single entry of distance 0 and value 1023 is written, followed
        // by the end bit.
        if (n < 0 && this.compressed) {
            bitStream.writeBits(0, 12);
            bitStream.writeBits(1023, 11);
            bitStream.writeBits(0, 1);
        }
        bitStream.finish();
        if (b && track != null) {
            if (dataOutputStream != null) {
                // The header goes out before any point is checked, so GPX output is produced even
                // when encode later returns null.
                this.writeHeader(dataOutputStream, this.trackName, new Date());
            }
            final BitStream bitStream2 = new BitStream();
            SkyBody skyBody = null;
            for (int j = 0; j < track.getPointCount(); ++j) {
                final TrackPoint point = track.getPoint(j);
                try {
                    // Each point is coded relative to the previous one, which is null for the
                    // first point.
                    final SkyBody skyBody2 = new SkyBody(point.getTimestamp(), point.getLatitude(), point.getLongitude(), skyBody, null);
                    SkyBody.writeTo(bitStream2, skyBody2);
                    // The copy rebuilt from skyBody2's fields is what chains to the next point and
                    // what the GPX output receives.
                    skyBody = new SkyBody(skyBody2.getOffset(), skyBody2.getCode(), skyBody2.getParent(), skyBody2.getAnchor());
                    if (dataOutputStream != null) {
                        this.writePoint(dataOutputStream, skyBody.getLatitude(), skyBody.getLongitude(), skyBody.getTime(), this.trackName);
                    }
                }
                catch (SegmentException ex2) {
                    // A failing point marks the encode as failed, but the loop goes on, so the GPX
                    // output still lists the remaining points.
                    b = false;
                }
            }
            // If the track ends after the last point, a final point is added at the last position
            // and the end time. A track with points but no end date fails the encode.
            if (b && skyBody != null) {
                final Date end = track.getEnd();
                if (end != null) {
                    if (end.compareTo(new Date(skyBody.getTime().getTime() + 0L)) > 0) {
                        final Date date = new Date(end.getTime() - 0L);
                        try {
                            SkyBody.writeTo(bitStream2, new SkyBody(date, skyBody.getLatitude(), skyBody.getLongitude(), skyBody, null));
                            if (dataOutputStream != null) {
                                this.writePoint(dataOutputStream, skyBody.getLatitude(), skyBody.getLongitude(), date, this.trackName);
                            }
                        }
                        catch (SegmentException ex3) {
                            b = false;
                        }
                    }
                }
                else {
                    b = false;
                }
            }
            if (dataOutputStream != null) {
                // The GPX document is closed even when the encode has failed.
                this.writeFooter(dataOutputStream);
            }
            if (b) {
                bitStream2.finish();
                final byte[] byteArray = bitStream2.toByteArray();
                // Splits the stream into groups of 10 bytes: bytes 0-3 of each group go to array
                // and bytes 4-9 go to array2. For 20 bytes, array holds bytes 0-3 and 10-13.
                final byte[] array = new byte[byteArray.length / 10 * 4];
                final byte[] array2 = new byte[byteArray.length / 10 * 6];
                int k = 0;
                while (k < byteArray.length) {
                    if (k % 10 < 4) {
                        array[k / 10 * 4 + k % 10] = byteArray[k];
                    }
                    else {
                        array2[k / 10 * 6 + (k % 10 - 4)] = byteArray[k];
                    }
                    ++k;
                }
                // Layout before deflating: run table bytes, then all 4-byte parts, then all 6-byte
                // parts.
                final byte[] array3 = new byte[bitStream.toByteArray().length + array.length + array2.length];
                System.arraycopy(bitStream.toByteArray(), 0, array3, 0, bitStream.toByteArray().length);
                System.arraycopy(array, 0, array3, bitStream.toByteArray().length, array.length);
                System.arraycopy(array2, 0, array3, bitStream.toByteArray().length + array.length, array2.length);
                try {
                    bitStream.close();
                }
                catch (IOException obj) {
                    obj.printStackTrace();
                }
                final BitStream bitStream3 = new BitStream(array3);
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final Deflater deflater = new Deflater(9);
                final DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater);
                try {
                    deflaterOutputStream.write(bitStream3.toByteArray());
                    deflaterOutputStream.close();
                    byteArrayOutputStream.close();
                    bitStream3.close();
                }
                catch (IOException ex6) {
                    b = false;
                }
                // Closing the stream does not end a Deflater that was handed to it.
                deflater.end();
                if (b) {
                    final BitStream bitStream4 = new BitStream(byteArrayOutputStream.toByteArray(), true);
                    // 32 zero bits follow the deflated data; writeValue and splitPages overwrite a
                    // 32-bit value in this stream with overwriteLong.
                    bitStream4.writeBits(0, 32);
                    bitStream4.finish();
                    return bitStream4;
                }
                return null;
            }
        }
        return null;
    }

    private final void writePoint(final DataOutputStream outputStream, final double n, final double n2, final Date date, final String s) {
        // Locale.US fixes '.' as the decimal separator whatever the default locale is, and
        // coordinates get ten decimal places. Write errors are ignored here, as in the header and
        // footer.
        final String format = String.format("      <trkpt lat=\"%s\" lon=\"%s\">\n        <time>%s</time>\n      </trkpt>\n", new DecimalFormat("0.0000000000", new DecimalFormatSymbols(Locale.US)).format(n), new DecimalFormat("0.0000000000", new DecimalFormatSymbols(Locale.US)).format(n2), TrackEncoder.timestampFormat.format(date));
        try {
            outputStream.write(format.getBytes("UTF-8"));
        }
        catch (IOException ex) {}
    }

    private final void writeHeader(final DataOutputStream outputStream, final String obj, final Date date) {
        final String format = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"geotagapp - http://geotagapp.example\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n  <metadata>\n    <link href=\"http://geotagapp.example\">\n      <text>geotagapp</text>\n    </link>\n    <time>%s</time>\n  </metadata>\n  <trk>\n    <name>%s</name>\n    <trkseg>\n", TrackEncoder.timestampFormat.format(date), TextUtils.htmlEncode(obj));
        try {
            outputStream.write(format.getBytes("UTF-8"));
        }
        catch (IOException ex) {}
    }

    private final void writeFooter(final DataOutputStream outputStream) {
        final String s = "    </trkseg>\n  </trk>\n</gpx>\n";
        try {
            outputStream.write(s.getBytes("UTF-8"));
        }
        catch (IOException ex) {}
    }

    /**
     * Cuts encodedData into pages made of 3 header bytes, the payload and a 2-byte CRC. Returns
     * false and leaves pages null for empty or missing data (a failed encode), or when writing a
     * page index fails.
     */
    private boolean splitPages() {
        final int length = (this.encodedData == null) ? 0 : this.encodedData.toByteArray().length;
        final int capacityFor = PageSizing.getDataCapacity(15, this.config);
        boolean b;
        int n2;
        if (length > 0) {
            int i = length / capacityFor + ((length % capacityFor == 0) ? 0 : 1);
            n2 = 0;
            // repeat until the page count stays the same once the per-page overhead is added
            for (int n = -1; n != i; ) {
                // 40 bits means 5 bytes of overhead per page. With capacity 300, 298 bytes need 1
                // page; 303 bytes then need 2; 308 bytes still need 2.
                n2 = i * 40 / 8;
                final int total = length + n2;
                n = i;
                i = total / capacityFor + ((total % capacityFor == 0) ? 0 : 1);
            }
            final int j = length + n2;
            final byte[] dst = new byte[length];
            System.arraycopy(this.encodedData.toByteArray(), 0, dst, 0, dst.length);
            final BitStream bitStream = new BitStream(dst, true);
            bitStream.finish();
            // The checksum is taken from a copy with the 32-bit value zeroed, so later writes
            // through writeValue keep the same 9-bit checksum in every page header.
            bitStream.overwriteLong(0L, 32);
            final int n3 = BitUtils.crc16(bitStream.toByteArray()) % 512;
            try {
                bitStream.close();
            }
            catch (IOException obj) {
                obj.printStackTrace();
            }
            this.pages = new Vector<BitStream>();
            b = true;
            int n4 = 0;
            int k = 0;
            while (k < i && b) {
                // The remainder is spread over the first pages: 308 bytes in 2 pages give 154
                // each, and 309 give 155 and 154. Payload m is the page size less its 5 overhead
                // bytes.
                final int l = j / i + ((k < j % i) ? 1 : 0);
                final int m = l - n2 / i;
                final byte[] dst2 = new byte[l];
                final BitStream bitStream2 = new BitStream();
                // Header fields: 4-bit version, compressed flag, a 0 bit, a bit that is 0 for
                // version 7 and later, last-page flag, 7-bit page index and 9-bit checksum, 24
                // bits in all.
                bitStream2.writeBits(this.version, 4);
                bitStream2.appendBit(this.compressed);
                bitStream2.appendBit(false);
                if (this.version >= 7) {
                    bitStream2.appendBit(false);
                }
                else {
                    bitStream2.appendBit(true);
                }
                bitStream2.appendBit(k == i - 1);
                b = bitStream2.writeBits(k, 7);
                if (!b) {
                    break;
                }
                if (!bitStream2.writeBits(n3, 9)) {
                    bitStream2.writeBits(0, 9);
                }
                bitStream2.finish();
                System.arraycopy(bitStream2.toByteArray(), 0, dst2, 0, bitStream2.toByteArray().length);
                System.arraycopy(this.encodedData.toByteArray(), n4, dst2, bitStream2.toByteArray().length, m);
                n4 += m;
                // The CRC covers everything but the last two bytes. It is stored low byte first in
                // those two bytes, right after the payload.
                final byte[] dst3 = new byte[dst2.length - 2];
                System.arraycopy(dst2, 0, dst3, 0, dst3.length);
                final int crc16 = BitUtils.crc16(dst3);
                System.arraycopy(new byte[] { (byte)(crc16 & 0xFF), (byte)(crc16 >> 8 & 0xFF) }, 0, dst2, m + bitStream2.toByteArray().length, 2);
                this.pages.add(new BitStream(dst2));
                try {
                    bitStream2.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
                ++k;
            }
        }
        else {
            b = false;
        }
        if (!b) {
            this.pages = null;
        }
        return b;
    }

    /**
     * n is milliseconds from now; the stored value is the resulting Unix time in seconds, written
     * in 32 bits.
     */
    public final void setExpiry(final int n) {
        this.writeValue(new Date(new Date().getTime() + n).getTime() / 1000L, 32);
    }

    /**
     * Requires encodedData from encodeTo or rebuild. Pages are split again because they hold their
     * own copies of the data.
     */
    public final void writeValue(final long n, final int n2) {
        this.encodedData.overwriteLong(n, n2);
        this.splitPages();
    }

    public final void encodeTo(final DataOutputStream dataOutputStream) {
        // Also writes GPX when the stream is not null; unlike rebuild, this builds no pages.
        this.encodedData = this.encode(this.track, dataOutputStream);
    }

    public final boolean rebuild() {
        // Re-encoding appends fresh zero bits, so a value set earlier through writeValue has to be
        // written again.
        this.encodedData = this.encode(this.track, null);
        return this.splitPages();
    }

    /**
     * Null until a split succeeds, and null again after a failed one.
     */
    public final Vector getPages() {
        return this.pages;
    }

    static {
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    }
}
