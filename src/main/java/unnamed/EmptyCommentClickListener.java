package unnamed;

import android.view.View;

/**
 * Tap on the "no comments yet" row: opens the comment editor of the holder's screen.
 */
public class EmptyCommentClickListener implements View.OnClickListener {
    final EmptyCommentViewHolder holder;

    public EmptyCommentClickListener(EmptyCommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed on to the editor opener as the click's source.
        holder._activity.onWriteComment(v);
    }
}
