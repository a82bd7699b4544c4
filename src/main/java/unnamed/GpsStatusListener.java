/*
 * Three callbacks, each given one int argument named nbSatellites; implementers decide what each
 * one does.
 */
package unnamed;

/**
 * Receives the result of the licence check: onStarted when access is allowed, onFixAcquired when
 * it is not, onFixLost when the check failed.
 */
public interface GpsStatusListener
{
    void onStarted(int nbSatellites);

    void onFixAcquired(int nbSatellites);

    void onFixLost(int nbSatellites);
}
