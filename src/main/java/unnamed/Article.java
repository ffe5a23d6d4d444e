package unnamed;

/**
 * A document of the feed, the favourites or the reading history.
 */
public class Article extends NewsItem {
	/** Label of the card: 1 hot, 2 recommended, 3 another mark the server sends. */
	public int tag;
	/** Impression id and content type the server gave the document, sent back with click reports. */
	public String impId;
	/**
	 * Stays null unless whoever parses the document sets it.
	 */
	public String ctype;
}
