/*
 * Computes the SHA-1 digest of a string's ISO-8859-1 bytes and renders it as forty lowercase hex
 * characters, high nibble first.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

    /**
     * Returns the lowercase hex SHA-1 digest of the given string.
     *
     * @param id string to hash
     * @return hex digest of the string.
     * */
    static public String sha1Hex (String id) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] in = id.getBytes("iso-8859-1");
        // ISO-8859-1 gives one byte per character, so the string length equals the byte count.
        sha1.update(in, 0, id.length());
        return toHex(sha1.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask after the shift drops the sign bits that Java adds when b is widened. The
            // loop runs twice, high nibble then low, so byte 0xAF gives "af".
            int halfByte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                sb.append((0 <= halfByte) && (halfByte <= 9)
                        ? (char) ('0' + halfByte)
                        : (char) ('a' + (halfByte - 10))
                );
                halfByte = b & 0x0F;
            } while(two_halfs++ < 1);
        }
        return sb.toString();
    }

}
