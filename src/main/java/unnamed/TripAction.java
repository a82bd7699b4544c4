/*
 * Possible trip actions: export, resume, two pause variants and quit, plus UNDEFINED.
 */
package unnamed;

public enum TripAction
{
    UNDEFINED,
    EXPORT,
    RESUME,
    PAUSE,
    PAUSE_INACTIVE,
    QUIT
}
