/*
 * Task listener for CommentDetailActivity: each finished task is unregistered from the activity,
 * and ArticleEvent tasks then go to onNewsResult. Start and cancel events are ignored.
 */
package unnamed;

import com.wellatro.child.ui.comment.CommentDetailActivity;

public class CommentDetailTaskListener implements RequestCallback2 {
	final CommentDetailActivity activity;
	
	public CommentDetailTaskListener(CommentDetailActivity ca) {
		activity = ca;
	}
	
	@Override
	public void onTaskStarted(BaseTask task) {
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		activity.removeListener(task);
		if (task instanceof ArticleEvent) {
			activity.onNewsResult(task);
		}
	}

	@Override
	public void onCancel() {
	}
}
