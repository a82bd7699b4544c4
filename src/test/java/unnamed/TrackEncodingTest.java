/*
 * Checks the parts of the export: the CRC-16 in BitUtils, the sphere CodeTable that packs unit
 * vectors into integer codes, QR page sizing and matrix building, and BitStream reads and writes.
 * It also checks TrackEncoder, which cuts a track into QR pages and writes GPX. The track tests
 * build a Track from a TrackBuilder, then call rebuild before reading pages, or encodeTo for GPX.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.michael.diguet.gps4cam.ExportTripActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** The rules the export rests on: checksums, the sphere code table, QR sizing and the pages. */
@RunWith(RobolectricTestRunner.class)
public class TrackEncodingTest {

  @Test
  public void crc16IsTheCcittChecksum() throws Exception {
    // The standard check string must give 0x31C3, and no bytes at all must give 0.
    assertEquals(0x31C3, BitUtils.crc16("123456789".getBytes("US-ASCII")));
    assertEquals(0, BitUtils.crc16(new byte[0]));
  }

  @Test
  public void codeTableRoundTripsWithinMetresAndRefusesWhatItCannotCode() throws Exception {
    CodeTable table = new SizedCodeTable(20);
    // The fixed seed gives the same 200 random directions on every run; each is normalised, since
    // the table codes unit vectors.
    Random random = new Random(3);
    for (int i = 0; i < 200; i++) {
      Vector3 v = new Vector3(random.nextGaussian(), random.nextGaussian(), random.nextGaussian());
      v.normalize();
      long code = table.encode(v);
      // Every valid code lies in [8 << 40, 16 << 40): bit 43 set and nothing above it, a 44-bit
      // value.
      assertTrue(code >= 8L << 40 && code < 16L << 40);
      Vector3 back = table.decode(code);
      double gap = Math.sqrt(Math.pow(back.getX() - v.getX(), 2) + Math.pow(back.getY() - v.getY(), 2)
          + Math.pow(back.getZ() - v.getZ(), 2));
      // The chord gap times 6371000 m gives metres; each round trip must land within 10 m.
      assertTrue("gap " + gap * 6371000 + " m", gap * 6371000 < 10);
    }
    // The largest 44-bit code still decodes to a unit vector, to within 1e-12.
    assertEquals(1.0, norm(table.decode((1L << 44) - 1)), 1e-12);
    // 5 is below the valid range, 1 << 44 just above it and -1 negative; each must throw
    // CodeTableException.
    for (long bad : new long[] {5, 1L << 44, -1}) {
      try {
        table.decode(bad);
        fail("not a code: " + bad);
      } catch (CodeTableException expected) {
        // refused
      }
    }
    try {
      // A zero vector has no direction to code, so encode refuses it.
      table.encode(new Vector3(0, 0, 0));
      fail("no direction");
    } catch (CodeTableException expected) {
      // refused
    }
  }

  private static double norm(Vector3 v) {
    return Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ());
  }

  @Test
  public void qrPagesUseTheStrongestCorrectionThatFits() throws Exception {
    // Byte capacities of a version 15 page at each correction level, from L down to H.
    assertEquals(520, PageSizing.getDataCapacity(15, ErrorCorrection.L));
    assertEquals(412, PageSizing.getDataCapacity(15, ErrorCorrection.M));
    assertEquals(292, PageSizing.getDataCapacity(15, ErrorCorrection.Q));
    assertEquals(220, PageSizing.getDataCapacity(15, ErrorCorrection.H));
    // 300 bytes exceed the 292 that level Q holds but fit the 412 of M, so M is the strongest
    // level that fits.
    byte[] page = new byte[300];
    new Random(5).nextBytes(page);
    page[0] = 'p';
    boolean[][] modules = ExportTripActivity.buildQrMatrix(RuntimeEnvironment.getApplication(), page);
    // A version 15 symbol is 17 + 4 * 15 = 77 modules wide.
    assertEquals(77, modules.length); // version 15
    com.google.zxing.Result read = QrReading.read(new QrMatrix(modules));
    assertEquals("M", read.getResultMetadata().get(com.google.zxing.ResultMetadataType.ERROR_CORRECTION_LEVEL));
    assertTrue(java.util.Arrays.equals(page, QrReading.bytes(read)));
    try {
      // 521 bytes exceed even level L's 520, so no level fits and building throws.
      ExportTripActivity.buildQrMatrix(RuntimeEnvironment.getApplication(), new byte[521]);
      fail("more than a version 15 page holds");
    } catch (RuntimeException expected) {
      // refused
    }
  }

  @Test
  public void readingPastTheDataIsADataException() {
    BitStream stream = new BitStream(new byte[] {(byte) 0xA5});
    try {
      // Bits are read most significant first: 0xA5 gives 0xA, then 0x5, using up the whole byte.
      assertEquals(0xA, stream.readBits(4));
      assertEquals(0x5, stream.readBits(4));
    } catch (DataException e) {
      fail(e.getMessage());
    }
    try {
      stream.readBits(1);
      fail("past the end");
    } catch (DataException expected) {
      // refused
    }
    // Once the data is spent, read() returns -1 instead of throwing.
    assertEquals(-1, stream.read());
  }

  @Test
  public void writesOfThirtyTwoBitsAndMoreKeepTheirValue() {
    BitStream stream = new BitStream();
    assertTrue(stream.writeBits(0x12345678, 32));
    // A 40-bit write of 1 puts four zero bytes before the 01, after the 32-bit value's four bytes,
    // nine bytes in all.
    assertTrue(stream.writeBits(1, 40));
    stream.finish();
    assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78, 0, 0, 0, 0, 1}, stream.toByteArray());
  }

  @Test
  public void aTrackThatCannotBeEncodedGivesNoPages() {
    long start = 1790000000000L;
    TrackBuilder builder = new TrackBuilder(start, start + 60000L);
    TrackPoint point = new TrackPoint(2.35, 48.85, new Date(start), 15f);
    // The point gets a source value the encoder cannot code, so rebuild reports false and leaves
    // no pages.
    point.setSource(1024 * 60);
    builder.addPoint(point);
    TrackEncoder encoder = new TrackEncoder(7, ErrorCorrection.L, new Track(builder), "Paris", true);
    assertFalse(encoder.rebuild());
    assertNull(encoder.getPages());
  }

  @Test
  public void gpxEscapesTheNameAndAnOlderVersionKeepsItsOneSecondStep() throws Exception {
    long start = 1790000000000L;
    TrackBuilder builder = new TrackBuilder(start, start + 61000L);
    builder.addPoint(new TrackPoint(2.35, 48.85, new Date(start), 15f));
    builder.addPoint(new TrackPoint(2.36, 48.86, new Date(start + 61000L), 15f));
    Track track = new Track(builder);
    // The same two points encode under version 7 before the version 6 GPX check.
    assertTrue(new TrackEncoder(7, ErrorCorrection.L, track, "Paris", true).rebuild());

    ByteArrayOutputStream gpx = new ByteArrayOutputStream();
    // The name's & and angle brackets must come back intact after an XML parse. The last time
    // element must show the second point at the full 61 s.
    new TrackEncoder(6, ErrorCorrection.L, track, "Tom & Jerry <3>", true).encodeTo(new DataOutputStream(gpx));
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(gpx.toByteArray()));
    assertEquals("Tom & Jerry <3>", document.getElementsByTagName("name").item(0).getTextContent());
    NodeList times = document.getElementsByTagName("time");
    assertEquals(TrackEncoder.timestampFormat.format(new Date(start + 61000L)), times.item(times.getLength() - 1).getTextContent());
  }

  @Test
  public void pagesCarryIndexLastFlagAndChecksumAndGpxKeepsEachPoint() throws Exception {
    long start = 1790000000000L;
    // 300 points two minutes apart, each a seeded random step of up to 0.01 degree on each axis,
    // too many for one page.
    TrackBuilder builder = new TrackBuilder(start, start + 300 * 120000L);
    Random walk = new Random(11);
    double[][] points = new double[300][2];
    double lat = -33.86, lng = 151.2;
    for (int i = 0; i < points.length; i++) {
      lat += (walk.nextDouble() - 0.5) * 0.02;
      lng += (walk.nextDouble() - 0.5) * 0.02;
      points[i][0] = lat;
      points[i][1] = lng;
      builder.addPoint(new TrackPoint(lng, lat, new Date(start + i * 120000L), 15f));
    }
    TrackEncoder encoder = new TrackEncoder(7, ErrorCorrection.L, new Track(builder), "Harbour", true);
    assertTrue(encoder.rebuild());
    Vector pages = encoder.getPages();
    assertTrue(pages.size() > 1);
    for (int k = 0; k < pages.size(); k++) {
      byte[] page = ((BitStream) pages.get(k)).toByteArray();
      assertTrue(page.length <= PageSizing.getDataCapacity(15, ErrorCorrection.L));
      // Byte 0's high nibble is the encoder version 7 and its low bit marks the last page; byte 1
      // shifted right once is the page index.
      assertEquals(7, (page[0] >> 4) & 0xF);
      assertEquals(k == pages.size() - 1, (page[0] & 1) != 0);
      assertEquals(k, (page[1] & 0xFF) >> 1);
      byte[] body = new byte[page.length - 2];
      System.arraycopy(page, 0, body, 0, body.length);
      // The last two bytes hold the CRC-16 of everything before them, low byte first.
      int crc = BitUtils.crc16(body);
      assertEquals(crc & 0xFF, page[page.length - 2] & 0xFF);
      assertEquals(crc >> 8, page[page.length - 1] & 0xFF);
    }

    ByteArrayOutputStream gpx = new ByteArrayOutputStream();
    encoder.encodeTo(new DataOutputStream(gpx));
    // Each trkpt's lat and lon must match its walked point to 0.0001 degree, in walking order.
    Matcher trkpt = Pattern.compile("<trkpt lat=\"([0-9.-]+)\" lon=\"([0-9.-]+)\">").matcher(gpx.toString("UTF-8"));
    for (double[] point : points) {
      assertTrue(trkpt.find());
      assertEquals(point[0], Double.parseDouble(trkpt.group(1)), 0.0001);
      assertEquals(point[1], Double.parseDouble(trkpt.group(2)), 0.0001);
    }
  }
}
