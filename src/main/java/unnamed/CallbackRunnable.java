package unnamed;

/**
 * Tells a task's listener that the task has started.
 */
class CallbackRunnable implements Runnable {
    final BaseTask task;

    CallbackRunnable(BaseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The listener is read when the runnable runs, not when it is made, and may be null.
        RequestCallback2 listener = task.getListener();
        if (listener != null) {
            listener.onTaskStarted(task);
        }
    }
}
