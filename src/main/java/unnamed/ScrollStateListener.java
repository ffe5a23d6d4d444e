/*
 * Notifies the search activity when a user scroll or fling comes to rest. The previous state is
 * kept, so onScrollIdle fires only on a change to IDLE from TOUCH_SCROLL or FLING.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class ScrollStateListener implements AbsListView.OnScrollListener {

	final SearchChannelForGroupActivity activity;
	
	private int lastScrollState;
	
	public ScrollStateListener(SearchChannelForGroupActivity activity) {
		this.activity = activity;
		// Starting at IDLE means an initial or repeated IDLE report triggers nothing.
		this.lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
			SearchChannelForGroupActivity.onScrollIdle(activity);
		}
		lastScrollState = scrollState;
	}
}
