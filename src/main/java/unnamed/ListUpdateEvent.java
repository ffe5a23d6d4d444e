package unnamed;

/**
 * The comments of a doc changed; lists showing the doc redraw it.
 */
public class ListUpdateEvent extends ListEvent {
    public final int commentCount;

    public ListUpdateEvent(String docId, int commentCount) {
        super(docId);
        this.commentCount = commentCount;
    }
}
