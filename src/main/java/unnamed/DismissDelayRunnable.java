/*
 * Posted task that, when run, asks the listener's export activity to show dialog 8.
 */
package unnamed;

class DismissDelayRunnable implements Runnable {
    final ExportDismissListener owner;

    DismissDelayRunnable(ExportDismissListener exportDismissListener) {
        this.owner = exportDismissListener;
    }

    @Override
    public void run() {
        this.owner.activity.showDialog(8);
    }
}
