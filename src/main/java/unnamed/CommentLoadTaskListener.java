package unnamed;

/**
 * Hands a finished reply page of the comment detail screen to the adapter's callback.
 */
public class CommentLoadTaskListener implements RequestCallback2 {
    final CommentDetailAdapter adapter;

    public CommentLoadTaskListener(CommentDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The finished task is dropped from the activity before its result goes on.
        adapter.activity.removeListener(task);
        // Only a CommentFetchTask carries a reply page. Other tasks, or an adapter without a
        // callback, stop here.
        if (task instanceof CommentFetchTask && adapter.callback != null) {
            adapter.callback.onResult((CommentFetchTask) task);
        }
    }

    @Override
    public void onCancel() {
    }
}
