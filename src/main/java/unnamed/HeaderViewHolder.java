package unnamed;

import android.view.View;

/**
 * The header row of a picture channel's grid (e.g. "reset city"): the header view itself.
 */
public class HeaderViewHolder extends ViewHolder {
    final NewsListAdapter2 adapter;

    public HeaderViewHolder(NewsListAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
