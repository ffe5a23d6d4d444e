package unnamed;

/**
 * Listener of a BaseTask, called on the main thread: when it starts, when it has finished (done
 * or failed: see task.getResult()) and when it was cancelled.
 */
public interface RequestCallback2 {
    void onTaskStarted(BaseTask task);

    void onTaskFinished(BaseTask task);

    /**
     * When a task ends cancelled, only this is called, not onTaskFinished.
     */
    void onCancel();
}
