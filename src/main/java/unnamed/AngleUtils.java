/*
 * Converts between degrees and radians by scaling with pi/180; 180 degrees gives pi.
 */
package unnamed;

public final class AngleUtils
{
    public static double toRadians(final double degrees) {
        return Math.PI * degrees / 180.0;
    }
    
    public static double toDegrees(final double radians) {
        return 180.0 * radians / Math.PI;
    }
}
