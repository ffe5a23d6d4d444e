package unnamed;

import java.util.LinkedList;

/**
 * The recommended-channels block of a news list, kept in NewsItem.channelData.
 */
public class ChannelListData extends BaseChannel {

	public boolean hasMore = false;
	public String moreTitle = null;
	private LinkedList<ChannelEntry> channels = new LinkedList<ChannelEntry>();

	/**
	 * Same list as getItems, so a change through either shows in both.
	 */
	public LinkedList<ChannelEntry> getChannels() {
		return channels;
	}

	@Override
	public LinkedList<?> getItems() {
		return channels;
	}

	@Override
	public int getItemType() {
		return cardType;
	}
}
