/*
 * Ten ordered capture states; NO, LOW, MED and GOOD each also have an ACQUIRING variant.
 */
package unnamed;

public enum CaptureLevel {
    UNDEFINED,
    NO_CAPTURE,
    NO_CAPTURE_ACQUIRING,
    LOW_CAPTURE,
    LOW_CAPTURE_ACQUIRING,
    MED_CAPTURE,
    MED_CAPTURE_ACQUIRING,
    GOOD_CAPTURE,
    GOOD_CAPTURE_ACQUIRING,
    VERY_GOOD_CAPTURE
}
