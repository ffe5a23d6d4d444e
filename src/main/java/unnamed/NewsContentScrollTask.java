/*
 * Applies the NewsContentRecyclerView's pending vertical scroll amount in one scrollBy call, then
 * calls clearPendingScrollY on the view, in that order, so the stored amount is read before it is
 * cleared.
 */
package unnamed;

import com.wellatro.child.ui.widgets.NewsContentRecyclerView;

public class NewsContentScrollTask implements Runnable {
    final NewsContentRecyclerView recyclerView;

    public NewsContentScrollTask(NewsContentRecyclerView newsContentRecyclerView) {
        this.recyclerView = newsContentRecyclerView;
    }

    @Override
    public void run() {
        this.recyclerView.scrollBy(0, NewsContentRecyclerView.getPendingScrollY(this.recyclerView));
        NewsContentRecyclerView.clearPendingScrollY(this.recyclerView);
    }
}
