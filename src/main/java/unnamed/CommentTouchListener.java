/*
 * Built for one of two adapters, so only one of its fields is set. On a touch-down, the finger's
 * vertical position within the row is written into that adapter's offset field.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps where a comment row was touched, so its popup opens there; the touch goes on.
 */
public class CommentTouchListener implements View.OnTouchListener {
    private CommentAdapter adapter;
    private CommentDetailAdapter detailAdapter;

    public CommentTouchListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    public CommentTouchListener(CommentDetailAdapter adapter) {
        this.detailAdapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (adapter != null) {
                // getY is relative to the touched row view and is truncated to whole pixels.
                adapter.itemOffset = (int) event.getY();
            } else {
                detailAdapter.touchOffset = (int) event.getY();
            }
        }
        // Returning false leaves the touch unconsumed, so the row's clicks and long presses still
        // fire.
        return false;
    }
}
