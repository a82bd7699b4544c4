/*
 * Controls a capture process: start, stop and release it, add listeners, and set its mode as an
 * int or a CaptureMode.
 */
package unnamed;

public interface CaptureController
{
    public void start();

    public void setCaptureMode(int mode);

    public void addListener(CaptureListener mode);

    public void setCaptureMode(CaptureMode mode);

    public void stop();

    public void release();
}
