/*
 * Routes finished tasks of the comment screen back to its adapter by task type, after
 * unregistering each one from the activity.
 */
package unnamed;

/**
 * Hands finished comment pages and in-article ads to the comment list.
 */
public class CommentRequestCallback implements RequestCallback2 {
    final CommentAdapter adapter;

    public CommentRequestCallback(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        adapter.activity.removeListener(task);
        if (task instanceof CommentsRequest) {
            // fetching is cleared only for comment pages, and before the page is handled; ad
            // replies leave it as it is.
            adapter.fetching = false;
            adapter.handleCommentsResponse((CommentsRequest) task);
        } else if (task instanceof RecommendAds) {
            adapter.handleAdsResponse((RecommendAds) task);
        }
    }

    @Override
    public void onCancel() {
    }
}
