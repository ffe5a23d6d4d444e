/*
 * Animates a fling of the HorizontalListView frame by frame, reposting itself while the scroller
 * still has distance; each frame scrolls by the scroller's next step and lays the list out again.
 * If the list reaches an edge, the scroller is aborted. Either way the task then clears isFlinging
 * and hands over to startAutoAlign, passing the current scroll direction on a normal finish or
 * null after stopping at an edge.
 */
package unnamed;

import android.os.Build;

import com.wellatro.child.ui.widgets.HorizontalListView;

public class FlingTask implements Runnable {
    final HorizontalListView listView;
    private int offset;

    public FlingTask(HorizontalListView listView) {
        this.listView = listView;
        this.offset = 0;
    }

    @Override
    public void run() {
        if (this.listView == null) {
            return;
        }
        // stop once the list is pulled past its start or has reached its end
        if ((this.listView.leftIndex > 0 || this.listView.getLeftVisibleChild() != 0 || this.listView.getScrollX() >= 0) && (this.listView.getChildAt(this.listView.getChildCount() - 1).getRight() > this.listView.getScrollX() + this.listView.displayWidth || this.listView.rightIndex < this.listView.adapter.getCount() || this.listView.getChildCount() + -1 != this.listView.getRightVisibleChild())) {
            if (this.listView.scroller.computeScrollOffset()) {
                if (Build.VERSION.SDK_INT >= 14) {
                    this.listView.postDelayed(this, 20L);
                } else {
                    this.listView.postDelayed(this, 1L);
                }
                int x = this.listView.scroller.nextScrollStep();
                // For a list whose layout height is under 100, forward steps are capped at 100 px,
                // so a step of 180 becomes 100; backward steps are not limited.
                if (this.listView.getLayoutParams().height < 100 && x > 0) {
                    x = Math.min(x, 100);
                }
                HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "onFling: scrollBy dx=" + x);
                if (x != 0) {
                    this.listView.scrollBy(x, 0);
                    this.listView.refreshLayout(true);
                    return;
                }
                return;
            }
            this.listView.isFlinging = false;
            this.listView.refreshLayout(true);
            this.listView.startAutoAlign(this.listView.scrollForward, true);
            return;
        }
        // Aborting drops whatever distance remains, so no further step can move the list past the
        // edge.
        this.listView.scroller.abortAnimation();
        this.listView.isFlinging = false;
        this.listView.refreshLayout(true);
        this.listView.startAutoAlign(null, true);
    }
}
