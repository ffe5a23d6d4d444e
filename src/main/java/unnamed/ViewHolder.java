package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the app's RecyclerView rows.
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Adds nothing to RecyclerView.ViewHolder; it gives the app's rows one common type.
     */
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
