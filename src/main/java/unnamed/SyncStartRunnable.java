package unnamed;

/**
 * Posted to the main thread when the sync has started.
 */
public class SyncStartRunnable implements Runnable {
    final SyncTask task;

    public SyncStartRunnable(SyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // task.listener must be set before the sync posts this.
        task.listener.onStart();
    }
}
