/*
 * Capture strategies; LocationTracker.start singles out only PASSIVE, which then listens to the
 * passive provider alone.
 */
package unnamed;

public enum CaptureMode {UNDEFINED, TIME_REGULAR_CAPTURE, PASSIVE, DISTANCE_CAPTURE, MANUAL_CAPTURE};
