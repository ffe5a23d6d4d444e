package unnamed;

/**
 * Runs a queued task on the dispatcher's pool, then lets its parents know and frees its slot.
 */
public class DispatchEntry implements Runnable {
    final BaseTask task;

    public DispatchEntry(BaseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            TaskDispatcher dispatcher = TaskDispatcher.getInstance();
            // Parents are told before the next task is started.
            dispatcher.dispatchToParent(task);
            dispatcher.dispatch(true);
        }
    }
}
