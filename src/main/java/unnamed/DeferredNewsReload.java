/*
 * Runnable that stores a position, a reload flag and an offset and, when run, passes them
 * unchanged to the list view's onLoadComplete, just as DeferredNewsLoad does.
 */
package unnamed;

import com.wellatro.child.ui.newslist.NewsListView;

public class DeferredNewsReload implements Runnable {
    final int position;
    final NewsListView listView;
    final boolean reload;
    final int offset;

    public DeferredNewsReload(NewsListView listView, int position, boolean reload, int offset) {
        this.listView = listView;
        this.position = position;
        this.reload = reload;
        this.offset = offset;
    }

    @Override
    public void run() {
        listView.onLoadComplete(position, reload, offset);
    }
}
