/*
 * Tests three helpers with fakes instead of a network. AbstractSocketHandler runs against an
 * in-memory Connection that records frames, and ContentPart writes one file into a
 * MultipartFormEntity. RetryHandler decides retries from an exception, an attempt count and an
 * HTTP context. Each test builds the object, drives one call path and checks the bytes, frames or
 * booleans that come out.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The socket handler, the multipart file part and the HTTP retry rule. */
@RunWith(RobolectricTestRunner.class)
public class UncalledClassesTest {

  /** A connection that keeps what is sent on it. */
  static final class Connection implements SocketConnection {
    /**
     * Frames in the order sendFrame received them; nothing goes over a socket.
     */
    final List<Frame> sent = new ArrayList<>();
    /**
     * May be null; the policy test uses a null local address for a socket that is not bound.
     */
    final InetSocketAddress local;
    final InetSocketAddress peer;

    Connection(InetSocketAddress local, InetSocketAddress peer) {
      this.local = local;
      this.peer = peer;
    }

    @Override
    public void sendFrame(Frame frame) {
      sent.add(frame);
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
      return peer;
    }

    @Override
    public InetSocketAddress getLocalAddress() {
      return local;
    }
  }

  @Test
  public void aPingIsAnsweredWithAPongAndThePolicyNamesTheServersPort() throws Exception {
    // An empty anonymous subclass, so only the base class behaviour runs.
    AbstractSocketHandler handler = new AbstractSocketHandler() {};
    Connection connection = new Connection(new InetSocketAddress("localhost", 8843), new InetSocketAddress("localhost", 51234));
    byte[] payload = {1, 2, 3};
    handler.onPing(connection, new Frame() {
      @Override
      public Opcode getOpcode() {
        return Opcode.PING;
      }

      @Override
      public byte[] getPayload() {
        return payload;
      }
    });
    assertEquals(1, connection.sent.size());
    assertEquals(Opcode.PONG, connection.sent.get(0).getOpcode());
    // The pong carries the ping's payload array itself, not a copy.
    assertSame(payload, connection.sent.get(0).getPayload());

    String policy = handler.getCrossDomainPolicy(connection);
    // The policy names the connection's local port, 8843, not the peer's, and ends with a NUL
    // character.
    assertTrue(policy.contains("to-ports=\"8843\""));
    assertTrue(policy.endsWith("\0"));
    try {
      // Without a local address the handler throws InvalidHandshakeException with the message
      // "socket not bound".
      handler.getCrossDomainPolicy(new Connection(null, new InetSocketAddress("localhost", 51234)));
      fail("an unknown peer has no policy");
    } catch (InvalidHandshakeException e) {
      assertEquals("socket not bound", e.getMessage());
    }
  }

  @Test
  public void aFilePartWritesItsHeaderTheFileAndACrlfCountingProgress() throws Exception {
    File file = File.createTempFile("part", ".bin");
    byte[] content = new byte[5000];
    for (int i = 0; i < content.length; i++) {
      // Byte values cycle through 0 to 255, so a dropped or reordered byte shows up in the array
      // compare.
      content[i] = (byte) i;
    }
    Files.write(file.toPath(), content);
    MultipartFormEntity entity = new MultipartFormEntity("b0undary");
    ContentPart part = new ContentPart(entity, "track", file, "application/gpx+xml");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    part.writeTo(out);

    // The header is ASCII, so its string length equals its byte count; the expected output is
    // header, file bytes, then CRLF.
    String header = "--b0undary\r\nContent-Disposition: form-data; name=\"track\"; filename=\"" + file.getName()
        + "\"\r\nContent-Type: application/gpx+xml\r\nContent-Transfer-Encoding: binary\r\n\r\n";
    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    expected.write(header.getBytes("UTF-8"));
    expected.write(content);
    expected.write("\r\n".getBytes("UTF-8"));
    assertArrayEquals(expected.toByteArray(), out.toByteArray());
    // bytesWritten counts every byte the part wrote: header, file and trailing CRLF alike.
    assertEquals(out.size(), entity.bytesWritten);
    // The content length covers the header and the file only, leaving out the closing CRLF.
    assertEquals(header.length() + content.length, part.getContentLength());
  }

  @Test
  public void theRetryRuleChecksCountThenBlacklistThenWhitelistAndNeverRetriesPost() {
    // At most 3 retries; an execution count of 4 is past the limit whatever the exception.
    RetryHandler rule = new RetryHandler(3, 0);
    BasicHttpContext get = new BasicHttpContext();
    get.setAttribute("http.request", new HttpGet("http://localhost/"));
    assertTrue(rule.retryRequest(new UnknownHostException(), 1, get));
    assertFalse(rule.retryRequest(new UnknownHostException(), 4, get));
    // InterruptedIOException is blacklisted; its subclass SocketTimeoutException too.
    assertFalse(rule.retryRequest(new java.net.SocketTimeoutException(), 1, get));
    assertFalse(rule.retryRequest(new InterruptedIOException(), 1, get));
    // Neither listed: retried unless the request was sent.
    assertTrue(rule.retryRequest(new IOException(), 1, get));
    get.setAttribute("http.request_sent", Boolean.TRUE);
    // A GET marked as sent is still retried for a plain IOException.
    assertTrue(rule.retryRequest(new IOException(), 1, get));
    BasicHttpContext post = new BasicHttpContext();
    post.setAttribute("http.request", new HttpPost("http://localhost/"));
    // A POST is not retried even for an exception retried on GET, and a context with no request at
    // all is not retried.
    assertFalse(rule.retryRequest(new UnknownHostException(), 1, post));
    assertFalse(rule.retryRequest(new UnknownHostException(), 1, new BasicHttpContext()));
  }
}
