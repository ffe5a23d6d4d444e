package unnamed;

/**
 * The column a doc belongs to (AppState.docTags: docid -> column), shown as its tag name.
 */
public class ColumnInfo {
    /**
     * Display name only; the docid mapping lives in AppState.docTags.
     */
    public String name;
}
