/*
 * Action bar swipe listener for the feedback message screen; a back swipe calls onBack with a null
 * view, and the other two swipe events are ignored.
 */
package unnamed;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackBackListener implements ActionBarListener {

    final FeedbackMessageActivity activity;

    public FeedbackBackListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeBack() {
        activity.onBack(null);
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }
}
