package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one cell of the channel editor's grids.
 */
public class ChannelViewHolder2 {
    public TextView textView;
    public TextView name;
    public View closeBtn;
    public View redDot;
    /**
     * The cell's root view, kept in the same holder as its parts.
     */
    public View itemView;
}
