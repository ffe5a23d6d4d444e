package unnamed;

/**
 * A document of the feed, the favourites or the reading history.
 */
public class Article extends NewsItem {
}
