/*
 * Scrolls the staggered grid so a stored adapter position sits 10 px below the top, treating
 * positions 0 and 1 as the first item.
 */
package unnamed;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.wellatro.child.ui.newslist.NewsRecyclerView;

public class ScrollToPositionTask implements Runnable {
    final NewsRecyclerView recyclerView;
    final int position;

    public ScrollToPositionTask(NewsRecyclerView view, int p) {
        recyclerView = view;
        position = p;
    }

    @Override
    public void run() {
        int firstVisibleItem = 0;
        // Positions 0 and 1 both go to 0, so 1 scrolls to the very top.
        if (position > 1) {
            firstVisibleItem = position;
        }
        // The cast requires a staggered grid layout manager; any other kind throws here.
        StaggeredGridLayoutManager layoutmanager = (StaggeredGridLayoutManager) recyclerView.getRefreshableView().getLayoutManager();
        layoutmanager.scrollToPositionWithOffset(firstVisibleItem, 10); //可以定位到list中指定位置上
    }
}
