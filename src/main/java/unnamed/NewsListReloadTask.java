/*
 * Runnable that stores a target position, animation flag and offset and hands them to the recycler
 * view's updateList when it runs, letting the update be queued.
 */
package unnamed;

import com.wellatro.child.ui.newslist.NewsRecyclerView;

public class NewsListReloadTask implements Runnable {
    final NewsRecyclerView recyclerView;
    final int position;
    final boolean animate;
    final int offset;

    public NewsListReloadTask(NewsRecyclerView view, int p, boolean b, int o) {
        recyclerView = view;
        position = p;
        animate = b;
        offset = o;
    }

    @Override
    public void run() {
        recyclerView.updateList(position, animate, offset);
    }
}
