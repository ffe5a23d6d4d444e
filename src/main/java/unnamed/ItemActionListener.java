package unnamed;

/**
 * Actions on a row of a favourites list: its comment count was tapped, or its share button.
 */
public interface ItemActionListener {
    void onItemClick(NewsItem item, int position);

    void onShare(NewsItem item);
}
