/*
 * Recycled view pool for the news activity's content lists. It keeps the activity and hands every
 * lookup to the standard pool unchanged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.child.ui.content.NewsActivity;

public class NewsRecycledViewPool extends RecyclerView.RecycledViewPool {
    final NewsActivity activity;

    public NewsRecycledViewPool(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        return super.getRecycledView(viewType);
    }
}
