/*
 * Tells the feedback activity when the user starts moving its list by hand, calling onUserScroll
 * when the scroll state becomes touch scrolling or flinging.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackScrollStateListener implements AbsListView.OnScrollListener {

    final FeedbackMessageActivity activity;

    public FeedbackScrollStateListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The idle state that ends each scroll is not reported, and onScroll is empty, so this
        // listener calls onUserScroll only for user gestures.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            FeedbackMessageActivity.onUserScroll(activity);
        }
    }
}
