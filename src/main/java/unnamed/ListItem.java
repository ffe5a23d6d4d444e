package unnamed;

/**
 * One row of the news list adapter, built by NewsListBuilder from the feed's NewsItems.
 */
public class ListItem {
    public ListItemType type;
    public CardType cardType;
    /** The row's payload: a NewsItem, a ChannelEntry, or null. */
    public Object data;
    /** The block a grouped row belongs to, or null. */
    public BaseChannel channel;
    public String description;
    /** Place of the source item in the news list; for a row of a block, its place in the block. */
    public int index;
    /** Place of a block's source item in the news list. */
    public int listIndex;
    /** Place among the rows that show news. */
    public int position;
    public int startPosition;
    public int endPosition;

    public ListItem(ListItemType type, String description, Object data, int index) {
        this(type, description, data, null, index, index);
    }

    public ListItem(ListItemType type, String description, Object data, BaseChannel channel, int listIndex, int index) {
        this.type = type;
        this.description = description;
        this.data = data;
        this.channel = channel;
        this.listIndex = listIndex;
        this.index = index;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }
}
