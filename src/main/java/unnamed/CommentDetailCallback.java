/*
 * Bridges the CommentResultListener interface to CommentDetailActivity: each finished
 * CommentFetchTask is passed on to the activity's onCommentDetailResult.
 */
package unnamed;

import com.wellatro.child.ui.comment.CommentDetailActivity;

public class CommentDetailCallback implements CommentResultListener {
	final CommentDetailActivity activity;
	
	public CommentDetailCallback(CommentDetailActivity ca) {
		activity = ca;
	}
	
	@Override
	public void onResult(CommentFetchTask task) {
		activity.onCommentDetailResult(task);
	}
}
