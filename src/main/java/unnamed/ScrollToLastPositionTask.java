/*
 * Logs the stored value and then scrolls a NewsContentRecyclerView vertically by it. scrollBy
 * treats the value as a pixel offset from the current scroll position, not as an adapter position.
 */
package unnamed;

import com.wellatro.child.ui.widgets.NewsContentRecyclerView;

public class ScrollToLastPositionTask implements Runnable {
    final NewsContentRecyclerView recyclerView;
    final int position;

    public ScrollToLastPositionTask(NewsContentRecyclerView newsContentRecyclerView, int pos) {
        this.recyclerView = newsContentRecyclerView;
        this.position = pos;
    }

    @Override
    public void run() {
        Logger2.error(NewsContentRecyclerView.getLogTag(), "Scroll to last position:" + this.position);
        this.recyclerView.scrollBy(0, this.position);
    }
}
