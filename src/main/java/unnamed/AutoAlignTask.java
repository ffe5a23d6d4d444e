/*
 * Drives the HorizontalListView's alignment animation one frame at a time. While the list's
 * scroller still reports distance, it reposts itself, marks the list as aligning, scrolls by the
 * scroller's next step and lays the list out again. Once the scroller is done, it lays out again,
 * clears isAligning and reports the first visible item. If the list claimed the touch stream from
 * its parent, it then hands the stream back.
 */
package unnamed;

import android.os.Build;

import com.wellatro.child.ui.widgets.HorizontalListView;

public class AutoAlignTask implements Runnable {
    final HorizontalListView listView;
    private int offset;

    public AutoAlignTask(HorizontalListView listView) {
        this.listView = listView;
        this.offset = 0;
    }

    @Override
    public void run() {
        if (this.listView != null) {
            if (this.listView.scroller.computeScrollOffset()) {
                // The repost comes before the step, so frames keep coming until
                // computeScrollOffset returns false; they are 20 ms apart on API 14 and later, and
                // 1 ms apart below.
                if (Build.VERSION.SDK_INT >= 14) {
                    this.listView.postDelayed(this, 20L);
                } else {
                    this.listView.postDelayed(this, 1L);
                }
                this.listView.isAligning = true;
                int dx = this.listView.scroller.nextScrollStep();
                if (dx != 0) {
                    this.listView.scrollBy(dx, 0);
                    this.listView.refreshLayout(true);
                }
                HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "Aligning...scrollBy dx=" + dx);
                return;
            }
            HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "AutoAlign DONE; Do layout now");
            this.listView.refreshLayout(true);
            this.listView.isAligning = false;
            this.listView.notifyFirstVisibleItem(this.listView.getFirstVisibleItem());
            if (this.listView.disallowParentIntercept) {
                this.listView.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
    }
}
