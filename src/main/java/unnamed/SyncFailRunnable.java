package unnamed;

/**
 * Posted to the main thread when the sync has failed or was cancelled.
 */
public class SyncFailRunnable implements Runnable {
    final SyncTask task;

    public SyncFailRunnable(SyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // task.listener must be set before the sync posts this.
        task.listener.onCancel();
    }
}
