package unnamed;

/**
 * Runs a task submitted straight to the pool (TaskDispatcher.submit).
 */
class TaskRunnable implements Runnable {
    final TaskDispatcher dispatcher;
    final BaseTask task;

    TaskRunnable(TaskDispatcher dispatcher, BaseTask task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        // Runs the task on the pool thread without going back to the dispatcher.
        task.run();
    }
}
