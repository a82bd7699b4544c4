/*
 * Trip states: paused, exported, plus UNDEFINED.
 */
package unnamed;

public enum TripStatus
{
    UNDEFINED,
    PAUSED,
    EXPORTED
}
