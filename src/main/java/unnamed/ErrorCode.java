package unnamed;

/**
 * Why the TaskDispatcher or its TaskQueue refused an operation.
 */
public enum ErrorCode {
    TOO_MANY_ACTIVE_TASKS, NO_ACTIVE_TASKS, EXECUTION_REJECTED, TASK_NOT_IN_QUEUE
}
