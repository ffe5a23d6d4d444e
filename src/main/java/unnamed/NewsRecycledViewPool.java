package unnamed;

import com.wellatro.child.ui.content.NewsActivity;

/**
 * Recycled view pool bound to the news activity. Lookups go straight to the base class.
 */
public class NewsRecycledViewPool extends ax {
    final NewsActivity activity;

    public NewsRecycledViewPool(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public bh a(int viewType) {
        return super.a(viewType);
    }
}
