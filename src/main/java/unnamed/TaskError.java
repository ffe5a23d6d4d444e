package unnamed;

/**
 * Failure of a task; the code becomes the status of its TaskResult.
 */
public class TaskError extends Exception {
    private final int code;

    public TaskError(int code) {
        // The code also appears in the message, e.g. "task error 3".
        super("task error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
