package unnamed;

/**
 * Posted to the main thread when the sync has saved every page.
 */
public class SyncDoneRunnable implements Runnable {
    final SyncTask task;

    public SyncDoneRunnable(SyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // task.listener must be set before the sync posts this.
        task.listener.onComplete();
    }
}
