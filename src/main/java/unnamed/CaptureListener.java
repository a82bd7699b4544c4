package unnamed;

/**
 * Callbacks from the recorder about capture levels and start or stop.
 */
public interface CaptureListener
{
    /**
     * Element 6 of captures is read by CaptureStateListener.
     */
    public void onCapturesUpdated(CaptureLevel[] captures);

    public void onCaptureStopped();

    /***
     * notify a callback that capture has started
     */
    public void onCaptureStarted();

}
