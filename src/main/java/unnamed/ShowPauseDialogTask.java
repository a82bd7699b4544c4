/*
 * Runnable that CaptureStateListener posts on a capture stop to show dialog 10 on its activity.
 */
package unnamed;

class ShowPauseDialogTask implements Runnable
{
    ShowPauseDialogTask(CaptureStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.activity.showDialog(10);
    }

    final CaptureStateListener listener;
}
