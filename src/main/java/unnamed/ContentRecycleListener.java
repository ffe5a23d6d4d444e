package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Rows of the article pages share one pool: a recycled article row stops its page, so it loads
 * the next doc it is bound to from the start.
 */
public class ContentRecycleListener implements RecyclerView.RecyclerListener {
    final ContentViewFactory factory;

    public ContentRecycleListener(ContentViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only an article row is released, so a reused one starts its next doc fresh. Other rows
        // keep their state.
        if (holder instanceof WebViewHolder) {
            ((WebViewHolder) holder).release();
        }
    }
}
