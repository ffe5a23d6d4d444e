package unnamed;

/**
 * Hands a finished task to its listener on the handler's thread.
 */
class ResultRunnable implements Runnable {
    final BaseTask task;

    ResultRunnable(BaseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        RequestCallback2 listener = task.getListener();
        // A task whose listener is gone is dropped without any call.
        if (listener == null) {
            return;
        }
        TaskResult result = task.getResult();
        // Status 1 means cancelled. A task with no result still gets onTaskFinished.
        if (result != null && result.getStatus() == 1) {
            listener.onCancel();
        } else {
            listener.onTaskFinished(task);
        }
    }
}
