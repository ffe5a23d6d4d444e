package unnamed;

/**
 * A row of the article page's list: its kind and its data.
 */
public class ListItem2<T> {
    public ItemType type;
    public T data;

    public ListItem2(ItemType type, T data) {
        this.type = type;
        this.data = data;
    }
}
