/*
 * Handles a tap on a comment's like icon. It reads the CommentViewHolder kept as the view's tag.
 * If CommentLikeStore has no like for this document and comment, it records one, switches the
 * icon, raises and shows the count, sends the like through CommentLikeUploader and logs a
 * "likeComment" analytics event.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;

public class LikeClickListener implements View.OnClickListener {
    final HipuBasedCommentActivity activity;

    public LikeClickListener(HipuBasedCommentActivity hipuBasedCommentActivity) {
        this.activity = hipuBasedCommentActivity;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Taps on a view whose tag is not a CommentViewHolder, including a null tag, do nothing.
        if (tag instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) tag;
            Comment comment = commentViewHolder.comment;
            // Each comment can be liked only once per document
            if (!CommentLikeStore.isLiked(activity.news.docId, comment.id)) {
                // The like is stored before anything else, so a later tap on the same comment
                // fails the check above and cannot raise the count again.
                CommentLikeStore.markLiked(activity.news.docId, comment.id);
                if (activity.nightMode2) {
                    ((ImageView) view).setImageResource(R.drawable.comment_top_icon_h);
                } else {
                    ((ImageView) view).setImageResource(R.drawable.comment_top_icon_h);
                }
                CommentLikeUploader commentLikeUploader = new CommentLikeUploader(null);
                // The count is raised locally without waiting for the upload.
                comment.likeCount++;
                // The count view may have been hidden while no likes existed.
                commentViewHolder.likeCountView.setVisibility(View.VISIBLE);
                commentViewHolder.likeCountView.setText(String.valueOf(comment.likeCount));
                commentLikeUploader.setCommentId(comment.id);
                commentLikeUploader.dispatch();
                ContentValues contentValues = new ContentValues();
                contentValues.put("docid", activity.docId);
                contentValues.put("commentid", comment.id);
                Analytics.logEvent(activity.getBaseContext(), "likeComment", activity.actionSrc, contentValues);
            }
        }
    }
}
