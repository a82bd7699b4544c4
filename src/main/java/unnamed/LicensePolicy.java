package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last answer of the licence check, obfuscated, in the app's preferences.
 */
public final class LicensePolicy
{
    public static final int LICENSED = 0x0100;
    public static final int NOT_LICENSED = 0x0231;
    public static final int RETRY = 0x0123;

    private static final String RESPONSE_KEY = "lastLicenseResponse";

    private final SharedPreferences preferences;
    private final LicenseDataObfuscator obfuscator;

    public LicensePolicy(final Context context, final LicenseDataObfuscator obfuscator)
    {
        this.preferences = context.getSharedPreferences("gps4camPreferences", Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
    }

    /**
     * Stores the server's answer: LICENSED, NOT_LICENSED, or RETRY when the check could not be
     * made.
     */
    public void processServerResponse(final int response)
    {
        // commit writes synchronously, so the answer is on disk before this returns; any int is
        // stored, not only the three constants.
        preferences.edit().putString(RESPONSE_KEY, obfuscator.obfuscate(Integer.toString(response), RESPONSE_KEY)).commit();
    }

    private int getLastResponse()
    {
        final String stored = preferences.getString(RESPONSE_KEY, null);
        final String response = (stored == null) ? null : obfuscator.unobfuscate(stored, RESPONSE_KEY);
        // Nothing stored, or a value that does not restore with this key, counts as no answer.
        return (response == null) ? RETRY : Integer.parseInt(response);
    }

    public boolean isAccessAllowed()
    {
        // RETRY, NOT_LICENSED and any other code all give false.
        return getLastResponse() == LICENSED;
    }

    /**
     * True when the last check was definitely refused; false when it could not be made.
     */
    public boolean isTestLicense()
    {
        return getLastResponse() == NOT_LICENSED;
    }
}
