package unnamed;

/**
 * The docs of a topic in reading order; the article screen pages through them.
 */
public class TopicNewsList {
    public final String[] docIds;

    public TopicNewsList(String[] docIds) {
        // The array is kept as given, not copied.
        this.docIds = docIds;
    }

    /** Position of docId in the topic, -1 when it is not one of its docs. */
    public int indexOf(String docId) {
        for (int i = 0; i < docIds.length; i++) {
            // Null entries are skipped, and a null docId never matches.
            if (docIds[i] != null && docIds[i].equals(docId)) {
                return i;
            }
        }
        return -1;
    }
}
