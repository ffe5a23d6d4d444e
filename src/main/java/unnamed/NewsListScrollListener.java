/*
 * Scroll listener for the news list. On each scroll callback it updates the sticky header if
 * enabled, asks the data source for more when the list nears its end, and sets the footer text. It
 * then reports the visible range to the scroll helper. When scrolling stops it records the
 * furthest position reached and counts and reports the displayed news; a touch scroll while
 * FlingGuard is active resets the guard.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.newslist.NewsListView;

import java.util.LinkedList;

public class NewsListScrollListener implements AbsListView.OnScrollListener {
    final NewsListView listView;

    public NewsListScrollListener(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (listView.stickyDateHeader) {
            NewsListView.updateStickyHeaderOf(listView);
        }

        if (NewsListView.dataSourceOf(listView) != null) {
            LinkedList<NewsItem> items = NewsListView.dataSourceOf(listView).getNewsList();
            if (items != null && !items.isEmpty()) {
                // Near-end test: with 20 rows, first 15 and 4 visible gives 19 > 18, so more is
                // loaded. The firstVisibleItem > 2 check keeps a list shown from its top from
                // loading.
                if (firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                    if (!NewsListView.dataSourceOf(listView).isLoadFinished() && firstVisibleItem > 2) {
                        NewsListView.dataSourceOf(listView).loadMore();
                    }
                }
                if (null != listView.footerView) {
                    if (NewsListView.dataSourceOf(listView).isLoadFinished()) {
                        setFooterText(R.string.list_load_finished);
                    } else {
                        setFooterText(R.string.list_loading);
                    }
                }

                int visStart = firstVisibleItem;
                int visEnd = visStart + visibleItemCount - 1;
                // No child may be attached yet, e.g. before the first layout, so the top child
                // is checked only when present.
                View topChild = NewsListView.listViewOf(listView).getChildAt(0);
                if (topChild != null && topChild.getTop() < 0) {
                    // the top child is only partially visible
                    visEnd -= 1;
                }
                NewsListView.scrollHelperOf(listView).onVisibleRange(visStart, visEnd);
            }
        }

    }

    /**
     * Sets the footer's text only when it changes: onScroll also runs inside the list's layout,
     * where each setText asks for another layout, so the list would lay itself out for ever.
     */
    private void setFooterText(int resId) {
        CharSequence text = listView.getContext().getText(resId);
        if (!TextUtils.equals(text, listView.footerView.getText())) {
            listView.footerView.setText(text);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && FlingGuard.isActive()) {
            FlingGuard.reset();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            final int lastVisiblePosition = view.getLastVisiblePosition();
            // Only ever grows, so it holds the furthest position seen so far.
            if (lastVisiblePosition > NewsListView.lastReachedPositionOf(listView)) {
                NewsListView.setLastReachedPosition(listView, lastVisiblePosition);
            }

            final int startPosition = view.getFirstVisiblePosition();
            final int endPosition = lastVisiblePosition;

            // Displayed news is counted over the visible range only once scrolling has settled.
            NewsListView.countDisplayedNewsOf(listView, startPosition, endPosition);
            NewsListView.reportDisplayedCountOf(listView);
        }
    }
}
