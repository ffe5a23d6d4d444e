package unnamed;

import com.wellatro.child.ui.explore.data.ExploreRecommendChannels;

/**
 * One row of the explore list: its kind and the data its card shows.
 */
public class ExploreItem {
    public ExploreItemType type;
    public Channel channel;
    /** Pages of a HEADER_V4 row. */
    public ExploreCard card;
    /** Category of a CATEGORY row. */
    public CategoryChannel category;
    /** Channel of a RECCHN row. */
    public ExploreRecommendChannels recChannel;

    public ExploreItem(ExploreItemType type) {
        // Other fields start null; each row kind fills only the ones its card reads.
        this.type = type;
    }
}
