package unnamed;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

/**
 * Pull-to-refresh handler for the feedback screen; does nothing until the presenter exists.
 */
public class FeedbackRefreshListener implements RefreshCallback {

    final FeedbackMessageActivity activity;

    public FeedbackRefreshListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (FeedbackMessageActivity.getPresenter(activity) != null) {
            FeedbackMessageActivity.getPresenter(activity).refresh();
            // Jumps to the newest message only when one is pending, then clears the flag so it
            // happens once.
            if(NewMessageTracker.getInstance().hasNewMessage()){
                FeedbackMessageActivity.getListView(activity).smoothScrollToPosition(FeedbackMessageActivity.getListView(activity).getCount() - 1);
                NewMessageTracker.getInstance().clearNewMessage();
            }
        }
    }
}
