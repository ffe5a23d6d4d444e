package unnamed;

/**
 * Tries the queue again, in the same way as DispatchRunnable.
 */
class RetryRunnable implements Runnable {
    final TaskDispatcher dispatcher;

    RetryRunnable(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // Holds the dispatcher until the retry runs.
        dispatcher.dispatch(false);
    }
}
