/*
 * Runnable that CaptureStateListener posts on a capture start to show dialog 10 on its activity.
 */
package unnamed;

class ShowResumeDialogTask implements Runnable
{
    ShowResumeDialogTask(CaptureStateListener listener)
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
