package unnamed;

/**
 * A doc changed; only a list that shows it on screen redraws.
 */
public class ListItemEvent extends ListEvent {
    public ListItemEvent(String docId) {
        super(docId);
    }
}
