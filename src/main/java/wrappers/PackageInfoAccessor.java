/*
 * Static pass-through to PackageManager; the private constructor keeps it from being instantiated.
 */
package wrappers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up the installed package's information.
 */
public final class PackageInfoAccessor
{
    private PackageInfoAccessor()
    {
    }

    public static PackageInfo getPackageInfo(final PackageManager packageManager, final String packageName, final int flags)
            throws PackageManager.NameNotFoundException
    {
        // Throws NameNotFoundException when no package of that name is installed.
        return packageManager.getPackageInfo(packageName, flags);
    }
}
