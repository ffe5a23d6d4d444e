/*
 * Remembers the previous scroll state, so the keyboard is hidden only when a scroll ends, not on
 * every report of the idle state.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;

/**
 * Hides the keyboard of the group screen once a scroll of its channel list ends.
 */
public class GroupScrollListener implements AbsListView.OnScrollListener {

    final ChannelGroupCreateActivity activity;
    private int lastScrollState = SCROLL_STATE_IDLE;

    public GroupScrollListener(ChannelGroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For TOUCH_SCROLL, then FLING, then IDLE, the keyboard is hidden once, at IDLE; an IDLE
        // report after IDLE does nothing.
        if (scrollState == SCROLL_STATE_IDLE && lastScrollState != SCROLL_STATE_IDLE) {
            ChannelGroupCreateActivity.hideKeyboardOf(activity);
        }
        lastScrollState = scrollState;
    }
}
