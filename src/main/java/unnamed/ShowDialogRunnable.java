/*
 * Posted task that asks the StartExportListener's export activity to show dialog 7.
 */
package unnamed;

class ShowDialogRunnable implements Runnable {
    final StartExportListener owner;

    ShowDialogRunnable(StartExportListener startExportListener) {
        this.owner = startExportListener;
    }

    @Override
    public void run() {
        this.owner.activity.showDialog(7);
    }
}
