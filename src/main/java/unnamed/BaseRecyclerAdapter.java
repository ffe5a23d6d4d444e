package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
