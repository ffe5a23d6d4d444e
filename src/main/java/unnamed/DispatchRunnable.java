package unnamed;

/**
 * Moves queued tasks to free slots of the pool.
 */
class DispatchRunnable implements Runnable {
    final TaskDispatcher dispatcher;

    DispatchRunnable(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // False here; DispatchEntry passes true once a task has finished.
        dispatcher.dispatch(false);
    }
}
