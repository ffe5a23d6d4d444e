/*
 * Receives callbacks from the news activity's background requests. Every finished task is first
 * passed to the activity. ArticleEvent tasks then go to the article handler; other tasks go to the
 * comment and dislike handlers that match their type, and any exception those handlers throw is
 * ignored. Cancel and start callbacks do nothing.
 */
package unnamed;

import com.wellatro.child.ui.content.NewsActivity;

public class NewsActivityEventListener implements RequestCallback2 {
    final NewsActivity activity;

    public NewsActivityEventListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        activity.onTaskFinished(task);
        if (task instanceof ArticleEvent) {
            NewsActivity.handleArticleEvent(activity, (ArticleEvent) task);
        } else {
            if (task instanceof CommentEvent) {
                try {
                    NewsActivity.handleCommentEvent(activity, task);
                } catch (Exception e) {
                }
            }
            // This is not an else-if, so a task that is both a comment and a dislike type reaches
            // both handlers.
            if (task instanceof DislikeRequest) {
                try {
                    NewsActivity.handleDislikeRequest(activity, task);
                } catch (Exception e) {
                }
            }
        }
    }
}
