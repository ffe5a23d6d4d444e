package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's RecyclerView scroll listeners.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
}
