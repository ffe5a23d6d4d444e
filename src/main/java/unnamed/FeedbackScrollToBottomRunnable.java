/*
 * Jumps the feedback list to its last row without animation, for the activity held by the
 * FeedbackScrollTouchListener that created it.
 */
package unnamed;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

class FeedbackScrollToBottomRunnable implements Runnable {
    final FeedbackScrollTouchListener owner;

    FeedbackScrollToBottomRunnable(FeedbackScrollTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FeedbackMessageActivity.getListView(owner.activity).setSelection(FeedbackMessageActivity.getListView(owner.activity).getCount() - 1);
    }
}
