package unnamed;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

/**
 * Redraws the feedback chat after the server's list was stored; does nothing until the
 * presenter exists.
 */
public class FeedbackRefreshListener {

    final FeedbackMessageActivity activity;

    public FeedbackRefreshListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        if (FeedbackMessageActivity.getPresenter(activity) != null) {
            FeedbackMessageActivity.getPresenter(activity).reloadCursor();
            // Jumps to the newest message only when one is pending, then clears the flag so it
            // happens once.
            if(NewMessageTracker.getInstance().hasNewMessage()){
                FeedbackMessageActivity.getListView(activity).smoothScrollToPosition(FeedbackMessageActivity.getListView(activity).getCount() - 1);
                NewMessageTracker.getInstance().clearNewMessage();
            }
        }
    }
}
