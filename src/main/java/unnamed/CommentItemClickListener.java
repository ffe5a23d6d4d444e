/*
 * Handles clicks on comment rows. The more button starts CommentDetailActivity, and the comment
 * body opens the action menu. Any other clicked view counts as a reply: the menu opens for the
 * user's own reply, and otherwise the reply goes to the activity's onWriteComment with a prompt
 * built from its nickname.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.comment.CommentDetailActivity;

class CommentItemClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    CommentItemClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view's tag holds the row's CommentViewHolder, and a reply view stores its reply
        // under the R.id.comment tag.
        CommentViewHolder holder = (CommentViewHolder) v.getTag();
        if (id == R.id.btnMore) {
            CommentDetailActivity.startWithComment(this.adapter.activity, holder.comment, this.adapter.news);
        } else if (id == R.id.comment) {
            this.adapter.showCommentMenu(v, v.getHeight() - this.adapter.itemOffset, holder.comment, false);
        } else {
            Comment reply = (Comment) v.getTag(R.id.comment);
            if (reply.isMine) {
                this.adapter.showCommentMenu(v, v.getHeight() - this.adapter.itemOffset, reply, true);
            } else {
                Analytics.logEvent(this.adapter.activity, "replyComment", "dialog");
                this.adapter.activity.onWriteComment(v, reply, this.adapter.activity.getString(R.string.comment_re, reply.nickname));
            }

        }
    }
}
