package unnamed;

/**
 * Thrown from doWork when the task sees that it was cancelled.
 */
public class CancelException extends Exception {
}
