/*
 * Handles a tap on a comment's reply control. It stores the target comment and a hint built from
 * its nickname on the activity, then opens the editor with them.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;

public class ReplyClickListener2 implements View.OnClickListener {
    final HipuBasedCommentActivity activity;

    public ReplyClickListener2(HipuBasedCommentActivity hipuBasedCommentActivity) {
        this.activity = hipuBasedCommentActivity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a CommentViewHolder, or the cast throws.
        Comment comment = ((CommentViewHolder) view.getTag()).comment;
        activity.replyHint = activity.getString(R.string.comment_re, comment.nickname);
        activity.replyTarget = comment;
        activity.onWriteComment(view, activity.replyTarget, activity.replyHint);
    }
}
