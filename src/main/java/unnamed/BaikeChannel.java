package unnamed;

import java.util.LinkedList;

/**
 * An encyclopedia card of a news list (ctype "baike"), kept in NewsItem.channelData; it shows
 * its description.
 */
public class BaikeChannel extends BaseChannel {

    @Override
    public LinkedList<?> getItems() {
        // No item list: the card shows only its description.
        return null;
    }

    @Override
    public int getItemType() {
        return cardType;
    }
}
