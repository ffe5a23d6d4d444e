package unnamed;

/**
 * Life cycle of a BaseTask: created, queued for the pool, running, done.
 */
public enum TaskState {
    /**
     * The declared order is not the life-cycle order (running comes before queued), so do not use
     * ordinals as steps.
     */
    INIT, IS_RUNNING, HAS_DISPATCH, HAS_FINISHED
}
