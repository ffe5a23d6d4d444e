package unnamed;

/**
 * Hands a finished task to its listener, then tells the given parent that its child finished.
 */
class ResultToRunnable implements Runnable {
    final BaseTask task;
    final BaseTask parent;

    ResultToRunnable(BaseTask task, BaseTask parent) {
        this.task = task;
        this.parent = parent;
    }

    @Override
    public void run() {
        // Listener first, then parent, so the parent sees the child after its listener has handled
        // it. A parent that is not a RequestCallback is not told.
        new ResultRunnable(task).run();
        if (parent instanceof RequestCallback) {
            ((RequestCallback) parent).onChildFinish(task);
        }
    }
}
