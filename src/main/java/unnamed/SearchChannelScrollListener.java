/*
 * Scroll listener for the search lists that hides the soft keyboard when a scroll made by the user
 * comes to rest. It remembers the previous scroll state between callbacks.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelScrollListener implements AbsListView.OnScrollListener {
    final SearchChannelActivity activity;

    private int lastScrollState;

    public SearchChannelScrollListener(SearchChannelActivity activity) {
        this.activity = activity;
        lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // hide the soft input
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
           // Hiding happens only when going idle from a touch scroll or fling, so a state change
           // that did not move the list leaves the keyboard open.
           if (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                    lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
               SearchChannelActivity.callHideSoftInput(activity);
            }
        }
        // Saved after the check so the next callback compares against this state.
        lastScrollState = scrollState;
    }

}
