package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the group edit list.
 */
public class ChannelGroupViewHolder {
    /**
     * Both views stay null until the row's views are assigned.
     */
    public TextView title;
    public ImageView icon;
}
