/*
 * Click handler for the reply text box of CommentDetailActivity: it logs the event and opens the
 * write-comment UI aimed at the activity's current replyTarget, with a hint naming that target.
 * The click does nothing while replyTarget is null or has an empty nickname.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.comment.CommentDetailActivity;

public class ReplyClickListener implements View.OnClickListener {
	final CommentDetailActivity commentActivity;
	final Activity activity;
	public ReplyClickListener(CommentDetailActivity ca, final Activity a) {
		commentActivity =  ca;
		activity = a;
	}
	@Override
	public void onClick(View v) {
		if (commentActivity.replyTarget != null && !TextUtils.isEmpty(commentActivity.replyTarget.nickname)) {
			Analytics.logEvent(activity,
					"replyComment", "txtBox");
			commentActivity.onWriteComment(v, commentActivity.replyTarget, commentActivity.getString(R.string.comment_re,
					commentActivity.replyTarget.nickname));
		}
	}
}
