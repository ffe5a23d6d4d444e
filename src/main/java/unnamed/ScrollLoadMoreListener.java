/*
 * On every scroll event, checks whether the visible items are near the end of the list. If they
 * are, it either marks the adapter's footer as finished or asks the data source to load more. It
 * does nothing while the data source is missing or its news list is empty. A staggered grid uses a
 * wider trigger margin than a linear list.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.wellatro.child.ui.newslist.NewsRecyclerView;

import java.util.LinkedList;

public class ScrollLoadMoreListener extends ScrollListener {
    final NewsRecyclerView recyclerView;

    public ScrollLoadMoreListener(NewsRecyclerView newsrecyclerview) {
        recyclerView = newsrecyclerview;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int scrollstate) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
        if (NewsRecyclerView.getDataSource(recyclerView) == null) {  //newsDataSource
            return;
        }
        LinkedList<NewsItem> linkedlist = NewsRecyclerView.getDataSource(recyclerView).getNewsList();
        if (linkedlist == null || linkedlist.isEmpty()) {
            return;
        }
        // Any layout manager; staggered and linear ones give the first visible item.
        RecyclerView.LayoutManager layoutManager = recyclerView.getRefreshableView().getLayoutManager();
        // The number of child views currently laid out, which is about how many items are visible.
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisibleItem = 0;
        int threshold = 2;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one first-visible position per span, and the smallest is
            // kept; spans at 4 and 7 give 4.
            int positions[] = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null);
            if (positions != null) {
                firstVisibleItem = positions[0];
            }
            for (int n = 1; n < positions.length; n++) {
                if (firstVisibleItem > positions[n]) {
                    firstVisibleItem = positions[n];
                }
            }
            threshold = 6;  //瀑布流样式提前触发加载更多
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // Example: first visible 10, 5 visible, 20 in total, threshold 6 gives 15 > 14, so the end
        // is treated as near.
        if (firstVisibleItem + visibleCount > totalCount - threshold) {
            if (NewsRecyclerView.getDataSource(recyclerView).isLoadFinished()) {
                NewsRecyclerView.getNewsAdapter(recyclerView).markLoadFinished();
            } else if (firstVisibleItem > 2) {
                NewsRecyclerView.getDataSource(recyclerView).loadMore();
            }
        }
    }

}
