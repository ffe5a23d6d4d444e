package unnamed;

/**
 * A task made of child tasks: each child names it as parent and it is told when one finishes.
 */
public abstract class RequestCallback extends BaseTask {

    protected RequestCallback(RequestCallback2 listener, RequestCallback parent) {
        super(listener, parent);
    }

    /**
     * Called after the child's own listener has been told, on the same thread.
     */
    abstract void onChildFinish(BaseTask child);
}
