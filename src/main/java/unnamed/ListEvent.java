package unnamed;

/**
 * A doc shown in news lists changed; lists holding it redraw.
 */
public class ListEvent {
    private final String docId;

    public ListEvent(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }
}
