package unnamed;

import java.util.LinkedList;

/**
 * A hot-search card of a news list (ctype "hot_search"), kept in NewsItem.channelData; it shows
 * its description.
 */
public class HotSearchChannel extends BaseChannel {

    @Override
    public LinkedList<?> getItems() {
        return null;
    }

    @Override
    public int getItemType() {
        return cardType;
    }
}
