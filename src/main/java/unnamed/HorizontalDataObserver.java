/*
 * Keeps the HorizontalListView in step with its adapter. On a change it flags the data as changed
 * and a reset as pending, and moves both leftIndex and rightIndex to the current first visible
 * item. It then recycles and removes every child, scrolls back to 0 and lays out again, so
 * children are rebuilt from that item. On invalidation it resets the list and requests a redraw
 * and a layout.
 */
package unnamed;

import android.database.DataSetObserver;

import com.wellatro.child.ui.widgets.HorizontalListView;

public class HorizontalDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    public HorizontalDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "dataOberver.onChanged");
        // Only dataChanged is written while holding the list's monitor; resetPending and the
        // indices are set without it.
        synchronized (this.listView) {
            this.listView.dataChanged = true;
        }
        this.listView.resetPending = true;
        HorizontalListView horizontalListView = this.listView;
        HorizontalListView horizontalListView2 = this.listView;
        HorizontalListView horizontalListView3 = this.listView;
        // The first visible item is read while the old children are still attached, before they
        // are recycled and removed below.
        int firstVisibleItem = this.listView.getFirstVisibleItem();
        horizontalListView3.rightIndex = firstVisibleItem;
        horizontalListView.leftIndex = firstVisibleItem;
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "dataObserver leftIndx=" + this.listView.leftIndex);
        horizontalListView2.getLeftVisibleChild();
        this.listView.recycleChildren();
        this.listView.removeAllViewsInLayout();
        this.listView.scrollTo(0, 0);
        this.listView.refreshLayout(true);
    }

    @Override
    public void onInvalidated() {
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
