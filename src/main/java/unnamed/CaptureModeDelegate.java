/*
 * Implementers hold the mode index that the chooser reads and writes back, and supply the
 * standard-mode period.
 */
package unnamed;

/**
 * Keeps the capture mode index that a capture mode chooser shows, and gives the standard-mode
 * period.
 */
public interface CaptureModeDelegate {
    int getModeIndex();

    int getPeriodInStdMode();

    void setModeIndex(int modeIndex);
}
