/*
 * Applies a finished thumb request to the article of the bridge's fragment. It sets the flag for
 * the vote's direction, stores the vote and copies both counts from the reply.
 */
package unnamed;

/**
 * Result of a thumb request sent from the article page's script: stores the new vote and the
 * counts on the article.
 */
public class ThumbUpListener implements RequestCallback2 {
    final NewsWebJsBridge bridge;

    public ThumbUpListener(NewsWebJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ThumbUpRequest request = (ThumbUpRequest) task;
        NewsItem news = bridge.fragment.newsData;
        // Nothing changes if the task failed, if the API call failed or if the fragment has no
        // article.
        if (!request.getResult().isSuccess() || !request.getApiResult().isSuccess() || news == null) {
            return;
        }
        // ThumbDownRequest extends ThumbUpRequest, so this subclass test gives the direction. The
        // request fixed cancel from the stored vote when it was built.
        boolean down = request instanceof ThumbDownRequest;
        if (down) {
            news.thumbedDown = !request.cancel;
        } else {
            news.liked = !request.cancel;
        }
        CommentLikeStore.setThumbState(request.docId, request.cancel ? ThumbState.NONE
                : down ? ThumbState.THUMB_DOWN : ThumbState.THUMB_UP);
        // A count is -1 when the reply did not carry it.
        news.thumbUpCount = request.upCount;
        news.thumbDownCount = request.downCount;
    }

    @Override
    public void onCancel() {
    }
}
