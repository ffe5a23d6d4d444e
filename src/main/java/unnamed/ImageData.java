package unnamed;

import java.util.LinkedList;

/**
 * One image of a picture list, kept in NewsItem.channelData.
 */
public class ImageData extends BaseChannel {

	public String imageId = null;
	public String imageUrl = null;

	@Override
	public LinkedList<?> getItems() {
		return new LinkedList<String>();
	}

	@Override
	public int getItemType() {
		return cardType;
	}
}
