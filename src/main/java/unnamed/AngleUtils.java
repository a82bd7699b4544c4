package unnamed;

/**
 * 180 degrees converts to pi, and pi radians converts back to 180.
 */
public final class AngleUtils
{
    public static double toRadians(final double n) {
        return 3.141592653589793 * n / 180.0;
    }
    
    public static double toDegrees(final double n) {
        return 180.0 * n / 3.141592653589793;
    }
}
