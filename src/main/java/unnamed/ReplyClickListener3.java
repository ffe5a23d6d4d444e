/*
 * Logs a reply event and passes the clicked row's comment, taken from the CommentViewHolder in the
 * view's tag, to the activity's onWriteComment with a prompt built from its nickname.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

class ReplyClickListener3 implements View.OnClickListener {
    final CommentAdapter adapter;

    ReplyClickListener3(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View item) {
        Analytics.logEvent(this.adapter.activity, "replyComment", "commentBtn");
        CommentViewHolder holder = (CommentViewHolder) item.getTag();
        Comment comment = holder.comment;
        this.adapter.activity.onWriteComment(item, comment, this.adapter.activity.getString(R.string.comment_re, comment.nickname));
    }
}
