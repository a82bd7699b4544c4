/*
 * Helpers for writing a multipart body: fixed byte sequences, a boundary line built once per
 * entity, part headers encoded as UTF-8, and a running byte count that callers raise through
 * updateProgress.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A multipart body: its boundary, the header lines of its parts and the count of bytes written.
 */
class MultipartFormEntity {
    static final byte[] CR_LF = "\r\n".getBytes();
    static final byte[] TRANSFER_ENCODING_BINARY = "Content-Transfer-Encoding: binary\r\n".getBytes();

    final byte[] boundaryLine;
    long bytesWritten = 0;

    MultipartFormEntity(String boundary) {
        // For boundary xyz this is --xyz followed by CR LF, seven bytes.
        this.boundaryLine = ("--" + boundary + "\r\n").getBytes();
    }

    byte[] createContentDisposition(String name, String filename) {
        return bytesOf("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n");
    }

    static byte[] createContentType(MultipartFormEntity entity, String type) {
        return bytesOf("Content-Type: " + type + "\r\n");
    }

    static void updateProgress(MultipartFormEntity entity, long count) {
        entity.bytesWritten += count;
    }

    private static byte[] bytesOf(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this line is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
