package unnamed;

/**
 * A doc changed; every list that holds it redraws.
 */
public class ListReloadEvent extends ListEvent {
    public ListReloadEvent(String docId) {
        super(docId);
    }
}
