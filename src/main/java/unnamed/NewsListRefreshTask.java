/*
 * Runnable that holds a position, an animation flag and an offset and passes them to the recycler
 * view's updateList when run, so the update can be posted for later.
 */
package unnamed;

import com.wellatro.child.ui.newslist.NewsRecyclerView;

//刷新list
public class NewsListRefreshTask implements Runnable {
    final NewsRecyclerView recyclerView;
    final int position;
    final boolean animate;
    final int offset;

    public NewsListRefreshTask(NewsRecyclerView view, int p, boolean b, int o) {
        recyclerView = view;
        position = p;
        animate = b;
        offset = o;
    }

    @Override
    public void run() {
        recyclerView.updateList(position,animate,offset);
    }
}
