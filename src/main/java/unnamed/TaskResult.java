package unnamed;

/**
 * How a task ended: 0 = done, 1 = cancelled, otherwise the code of its error (2 = error,
 * 3 = no network).
 */
public class TaskResult {
    private final int status;
    private final TaskError error;

    public TaskResult(int status) {
        this.status = status;
        // Done and cancelled results carry no error object, so getError returns null for them.
        this.error = null;
    }

    public TaskResult(TaskError error) {
        // The error's code becomes the status, so isSuccess depends only on that code.
        this.status = error.getCode();
        this.error = error;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public TaskError getError() {
        return error;
    }
}
