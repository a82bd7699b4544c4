/*
 * Encodes a track of timed positions into a deflated binary form, cuts it into checksummed pages
 * and can also write the same points as GPX XML. encode builds a run table of per-point source
 * values when compressed is set, plus a stream of chained SkyBody records. It reorders the point
 * bytes, appends them after the table and deflates the whole. splitPages divides that result into
 * pages with a 3-byte header and a 2-byte CRC. encodedData and pages are the shared state:
 * encodeTo or rebuild fills encodedData, splitPages fills pages, and writeValue and setExpiry need
 * encodedData first.
 */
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

public final class TrackEncoder
{
    /**
     * Shared by all instances, this format prints every GPX time; the constructor sets it to GMT,
     * matching the literal Z in its pattern.
     */
    public static final DateFormat timestampFormat;
    /**
     * Holds the pages from the last successful splitPages, or null before one runs or after a
     * failure.
     */
    private Vector pages;
    private BitStream encodedData;
    private final int version;
    private final ErrorCorrection config;
    private final Track track;
    private final String trackName;
    private final boolean compressed;

    public TrackEncoder(final int version, final ErrorCorrection config, final Track track, final String trackName, final boolean compressed) {
        // The zone is set on the static format, so it applies to every instance, not just this
        // one.
        TrackEncoder.timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.pages = null;
        this.encodedData = null;
        this.version = version;
        this.config = config;
        this.track = track;
        this.trackName = trackName;
        this.compressed = compressed;
    }

    /**
     * Returns null when a compressed point's source divided by 60 is 1023 or more, when a SkyBody
     * step throws SegmentException, when a track with points has no end date, or when deflating
     * fails. GPX output is written only if the run table succeeded.
     */
    private final BitStream encode(final Track track, final DataOutputStream dataOutputStream) {
        boolean success = true;
        // The step is set on SkyBody globally: 8000 ms from version 7, else the default 1000 ms.
        if (this.version >= 7) {
            SkyBody.setStepMillis(8000);
        }
        else {
            SkyBody.setStepMillis(1000);
        }
        final BitStream runTable = new BitStream();
        int lastEntryIndex = -1;
        final int sourceLimit = 1023;
        int lastSourceValue = sourceLimit;
        final int pointCount = track.getPointCount();
        if (this.compressed) {
            for (int i = 0; i < pointCount && success; ++i) {
                // Integer division groups sources by 60: 0 to 59 give 0, and 125 gives 2.
                final int sourceValue = track.getPoint(i).getSource() / 60;
                // Counts points since the last entry, or since point 0 before any entry, so any
                // first entry is at point 0 with distance 0.
                final int distance = i - ((lastEntryIndex < 0) ? 0 : lastEntryIndex);
                // An entry marks a change: values 5, 5, 5, 7 at points 0 to 3 give entries (0, 5)
                // and (3, 7). A run of 2048 equal values forces a repeat entry, so distance stays
                // at most 2048 and fits 12 bits.
                if (sourceValue != lastSourceValue || distance >= 2048) {
                    // Values of 1023 and above stop the table and make encode return null; 1023 is
                    // also the start value of lastSourceValue and the value of the empty-table
                    // entry.
                    if (sourceValue < sourceLimit) {
                        // A 1 bit before every entry but the first says that an entry follows, and
                        // the 0 bit after the loop ends the table. Two entries therefore take 23 +
                        // 1 + 23 + 1 = 48 bits.
                        if (lastEntryIndex >= 0) {
                            runTable.writeBits(1, 1);
                        }
                        runTable.writeBits(distance, 12);
                        runTable.writeBits(sourceValue & 0x7FF, 11);
                        lastSourceValue = sourceValue;
                        lastEntryIndex = i;
                    }
                    else {
                        success = false;
                    }
                }
            }
            if (lastEntryIndex >= 0) {
                runTable.writeBits(0, 1);
            }
        }
        // When compressed is set but there is no entry, as for a track with no points, a
        // placeholder entry of distance 0 and value 1023 plus the end bit keeps the table
        // non-empty.
        if (lastEntryIndex < 0 && this.compressed) {
            runTable.writeBits(0, 12);
            runTable.writeBits(sourceLimit, 11);
            runTable.writeBits(0, 1);
        }
        runTable.finish();
        if (success && track != null) {
            if (dataOutputStream != null) {
                // The GPX metadata time is the moment of encoding, not a track time.
                this.writeHeader(dataOutputStream, this.trackName, new Date());
            }
            final BitStream pointStream = new BitStream();
            SkyBody lastBody = null;
            for (int j = 0; j < track.getPointCount(); ++j) {
                final TrackPoint point = track.getPoint(j);
                try {
                    final SkyBody body = new SkyBody(point.getTimestamp(), point.getLatitude(), point.getLongitude(), lastBody, null);
                    SkyBody.writeTo(pointStream, body);
                    // The copy rebuilt from body's fields is what chains to the next point and
                    // what the GPX output receives.
                    lastBody = new SkyBody(body.getOffset(), body.getCode(), body.getParent(), body.getAnchor());
                    if (dataOutputStream != null) {
                        this.writePoint(dataOutputStream, lastBody.getLatitude(), lastBody.getLongitude(), lastBody.getTime(), this.trackName);
                    }
                }
                catch (SegmentException e) {
                    // A failing point fails the whole encode, but the loop goes on. The GPX still
                    // lists later points, chained to the last body that succeeded.
                    success = false;
                }
            }
            // An empty track skips this block and stays successful. Otherwise an end date is
            // required, and an end later than the last point adds one point at that time with the
            // last position.
            if (success && lastBody != null) {
                final Date end = track.getEnd();
                if (end != null) {
                    if (end.compareTo(lastBody.getTime()) > 0) {
                        try {
                            SkyBody.writeTo(pointStream, new SkyBody(end, lastBody.getLatitude(), lastBody.getLongitude(), lastBody, null));
                            if (dataOutputStream != null) {
                                this.writePoint(dataOutputStream, lastBody.getLatitude(), lastBody.getLongitude(), end, this.trackName);
                            }
                        }
                        catch (SegmentException e) {
                            success = false;
                        }
                    }
                }
                else {
                    success = false;
                }
            }
            // The footer is written even after a failure, so any GPX started above is closed.
            if (dataOutputStream != null) {
                this.writeFooter(dataOutputStream);
            }
            if (success) {
                pointStream.finish();
                final byte[] pointBytes = pointStream.toByteArray();
                // Splits the stream into groups of 10 bytes: bytes 0-3 of each group go to
                // headParts and bytes 4-9 go to tailParts. For 20 bytes, headParts holds bytes 0-3
                // and 10-13.
                final byte[] headParts = new byte[pointBytes.length / 10 * 4];
                final byte[] tailParts = new byte[pointBytes.length / 10 * 6];
                int k = 0;
                while (k < pointBytes.length) {
                    if (k % 10 < 4) {
                        headParts[k / 10 * 4 + k % 10] = pointBytes[k];
                    }
                    else {
                        tailParts[k / 10 * 6 + (k % 10 - 4)] = pointBytes[k];
                    }
                    ++k;
                }
                // The run table comes first, then all head parts, then all tail parts; 20 point
                // bytes put 8 head bytes before 12 tail bytes.
                final byte[] layout = new byte[runTable.toByteArray().length + headParts.length + tailParts.length];
                System.arraycopy(runTable.toByteArray(), 0, layout, 0, runTable.toByteArray().length);
                System.arraycopy(headParts, 0, layout, runTable.toByteArray().length, headParts.length);
                System.arraycopy(tailParts, 0, layout, runTable.toByteArray().length + headParts.length, tailParts.length);
                try {
                    runTable.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                final BitStream layoutStream = new BitStream(layout);
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Uses deflate level 9. Closing deflaterOutputStream below finishes the compressed
                // data before byteArrayOutputStream is read.
                final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
                final DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater);
                try {
                    deflaterOutputStream.write(layoutStream.toByteArray());
                    deflaterOutputStream.close();
                    byteArrayOutputStream.close();
                    layoutStream.close();
                }
                catch (IOException e) {
                    success = false;
                }
                // Closing the stream does not end a Deflater that was handed to it.
                deflater.end();
                if (success) {
                    final BitStream deflatedStream = new BitStream(byteArrayOutputStream.toByteArray(), true);
                    deflatedStream.writeBits(0, 32);
                    deflatedStream.finish();
                    return deflatedStream;
                }
                return null;
            }
        }
        return null;
    }

    private final void writePoint(final DataOutputStream outputStream, final double latitude, final double longitude, final Date date, final String name) {
        // Prints ten decimal places with US symbols, so 51.5 becomes 51.5000000000 with a dot on
        // any device; write errors are dropped.
        final String format = String.format("      <trkpt lat=\"%s\" lon=\"%s\">\n        <time>%s</time>\n      </trkpt>\n", new DecimalFormat("0.0000000000", new DecimalFormatSymbols(Locale.US)).format(latitude), new DecimalFormat("0.0000000000", new DecimalFormatSymbols(Locale.US)).format(longitude), TrackEncoder.timestampFormat.format(date));
        try {
            outputStream.write(format.getBytes("UTF-8"));
        }
        catch (IOException e) {}
    }

    private final void writeHeader(final DataOutputStream outputStream, final String name, final Date date) {
        // TextUtils.htmlEncode escapes characters such as < and & in the track name so that it
        // stays valid XML text.
        final String format = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"geotagapp - http://geotagapp.example\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n  <metadata>\n    <link href=\"http://geotagapp.example\">\n      <text>geotagapp</text>\n    </link>\n    <time>%s</time>\n  </metadata>\n  <trk>\n    <name>%s</name>\n    <trkseg>\n", TrackEncoder.timestampFormat.format(date), TextUtils.htmlEncode(name));
        try {
            outputStream.write(format.getBytes("UTF-8"));
        }
        catch (IOException e) {}
    }

    private final void writeFooter(final DataOutputStream outputStream) {
        try {
            // Closes the trkseg, trk and gpx elements that writeHeader opens.
            outputStream.write("    </trkseg>\n  </trk>\n</gpx>\n".getBytes("UTF-8"));
        }
        catch (IOException e) {}
    }

    /**
     * Cuts encodedData into pages made of 3 header bytes, the payload and a 2-byte CRC. Returns
     * false and leaves pages null for empty or missing data (a failed encode), or when writing a
     * page index fails.
     */
    private boolean splitPages() {
        // Missing encodedData counts as length 0, which takes the failure branch below.
        final int length = (this.encodedData == null) ? 0 : this.encodedData.toByteArray().length;
        final int capacity = PageSizing.getDataCapacity(15, this.config);
        boolean success;
        int overhead;
        if (length > 0) {
            // Ceiling division: 250 bytes at a capacity of 100 need 3 pages before overhead.
            int pageCount = length / capacity + ((length % capacity == 0) ? 0 : 1);
            overhead = 0;
            // repeat until the page count stays the same once the per-page overhead is added
            for (int previousCount = -1; previousCount != pageCount; ) {
                // Each page costs 40 bits, i.e. 5 bytes. 300 bytes at capacity 100 start at 3
                // pages, 315 bytes need 4, and 320 bytes still need 4, so the loop settles at 4.
                overhead = pageCount * 40 / 8;
                final int total = length + overhead;
                previousCount = pageCount;
                pageCount = total / capacity + ((total % capacity == 0) ? 0 : 1);
            }
            final int totalLength = length + overhead;
            final byte[] copy = new byte[length];
            System.arraycopy(this.encodedData.toByteArray(), 0, copy, 0, copy.length);
            // Works on a copy, so zeroing 32 bits with overwriteLong before the checksum leaves
            // encodedData untouched.
            final BitStream bitStream = new BitStream(copy, true);
            bitStream.finish();
            bitStream.overwriteLong(0L, 32);
            // Reduced modulo 512 to suit the 9-bit checksum field of each page header.
            final int checksum = BitUtils.crc16(bitStream.toByteArray()) % 512;
            try {
                bitStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            this.pages = new Vector<BitStream>();
            success = true;
            int offset = 0;
            int pageIndex = 0;
            while (pageIndex < pageCount && success) {
                // The remainder is spread over the first pages: 308 bytes in 2 pages give 154
                // each, and 309 give 155 and 154. The payload is the page size less its 5
                // overhead bytes.
                final int pageLength = totalLength / pageCount + ((pageIndex < totalLength % pageCount) ? 1 : 0);
                // overhead / pageCount is exactly 5, so the payloads sum to length and offset ends
                // at the data's end. In the example, each 80-byte page carries 75 payload bytes.
                final int payloadLength = pageLength - overhead / pageCount;
                final byte[] page = new byte[pageLength];
                final BitStream header = new BitStream();
                // The first 8 header bits are the 4-bit version, the compressed flag, a zero bit,
                // a bit set below version 7 and a last-page flag. With 7 index bits and 9 checksum
                // bits, the header is 24 bits, or 3 bytes.
                header.writeBits(this.version, 4);
                header.appendBit(this.compressed);
                header.appendBit(false);
                if (this.version >= 7) {
                    header.appendBit(false);
                }
                else {
                    header.appendBit(true);
                }
                header.appendBit(pageIndex == pageCount - 1);
                // A false return from writeBits stops the loop, and the failure then clears pages.
                success = header.writeBits(pageIndex, 7);
                if (!success) {
                    break;
                }
                // If the checksum write fails, 9 zero bits take its place so the header keeps its
                // length.
                if (!header.writeBits(checksum, 9)) {
                    header.writeBits(0, 9);
                }
                header.finish();
                System.arraycopy(header.toByteArray(), 0, page, 0, header.toByteArray().length);
                System.arraycopy(this.encodedData.toByteArray(), offset, page, header.toByteArray().length, payloadLength);
                offset += payloadLength;
                // The CRC covers everything but the last 2 bytes and is stored low byte first:
                // 0x1234 becomes 0x34, 0x12.
                final byte[] covered = new byte[page.length - 2];
                System.arraycopy(page, 0, covered, 0, covered.length);
                final int crc16 = BitUtils.crc16(covered);
                System.arraycopy(new byte[] { (byte)(crc16 & 0xFF), (byte)(crc16 >> 8 & 0xFF) }, 0, page, payloadLength + header.toByteArray().length, 2);
                this.pages.add(new BitStream(page));
                try {
                    header.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                ++pageIndex;
            }
        }
        else {
            success = false;
        }
        // Any failure clears pages, so getPages returns null rather than a partial list.
        if (!success) {
            this.pages = null;
        }
        return success;
    }

    /**
     * n is milliseconds from now. The time is written as whole seconds since the epoch in 32 bits,
     * so n = 3,600,000 stores one hour ahead.
     */
    public final void setExpiry(final int n) {
        this.writeValue(new Date(new Date().getTime() + n).getTime() / 1000L, 32);
    }

    /**
     * Needs encodedData from a successful encodeTo or rebuild, otherwise overwriteLong throws
     * NullPointerException. It then re-splits so the pages carry the new value.
     */
    public final void writeValue(final long n, final int n2) {
        this.encodedData.overwriteLong(n, n2);
        this.splitPages();
    }

    /**
     * Writes the track's GPX while encoding but builds no pages; writeValue or setExpiry
     * afterwards builds them.
     */
    public final void encodeTo(final DataOutputStream dataOutputStream) {
        this.encodedData = this.encode(this.track, dataOutputStream);
    }

    /**
     * Re-encodes from scratch without GPX, so any value that writeValue wrote before is lost, then
     * splits. Returns false when either step fails.
     */
    public final boolean rebuild() {
        this.encodedData = this.encode(this.track, null);
        return this.splitPages();
    }

    /**
     * Returns the field itself, which is null until a split succeeds.
     */
    public final Vector getPages() {
        return this.pages;
    }

    static {
        // Locale.US keeps the printed digits ASCII on any device.
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    }
}
