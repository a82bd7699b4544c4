package unnamed;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the licence policy stores, with an AES key derived from the salt, the
 * package name and the device seed, so a value copied to another device or app does not restore.
 */
public final class LicenseDataObfuscator
{
    private static final byte[] IV = { 16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74 };

    private final SecretKey key;

    public LicenseDataObfuscator(final byte[] salt, final String packageName, final String deviceSeed)
    {
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            final PBEKeySpec spec = new PBEKeySpec((packageName + deviceSeed).toCharArray(), salt, 1024, 256);
            key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        }
        catch (final GeneralSecurityException e) {
            // A platform without PBKDF2WithHmacSHA1 makes construction itself fail, with an
            // unchecked exception.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * The name of the stored entry is encrypted with the value, so a value moved to another entry
     * is refused too.
     */
    public String obfuscate(final String original, final String name)
    {
        try {
            // NO_WRAP keeps the output on one line. With name lastLicenseResponse and value 256,
            // the text encrypted is lastLicenseResponse256.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal((name + original).getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch (final Exception e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * Returns null for a value that was not obfuscated by this obfuscator for this entry.
     */
    public String unobfuscate(final String obfuscated, final String name)
    {
        try {
            final String result = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), "UTF-8");
            // Input that fails Base64 decoding or decryption lands in the catch. Text that
            // decrypts but lacks the name prefix, such as a value stored for another entry, fails
            // startsWith. For lastLicenseResponse256 the 19-character name is cut off, leaving
            // 256.
            return result.startsWith(name) ? result.substring(name.length()) : null;
        }
        catch (final Exception e) {
            return null;
        }
    }

    private Cipher cipher(final int mode) throws GeneralSecurityException
    {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(IV));
        return cipher;
    }
}
