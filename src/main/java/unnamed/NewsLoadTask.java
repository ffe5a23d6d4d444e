package unnamed;

import android.database.Cursor;

import java.util.LinkedList;

/**
 * The news screen's data source for a local list: the reading history (source type 14) or the
 * favourites of one type that hold the search words (source type 9). start() reads the list and
 * makes it the current data source, so the news screen pages through it, then tells the listener.
 */
public class NewsLoadTask extends NewsDataSource {
    private final int position;
    private final String keyword;
    private final int dtype;

    /** The reading history. */
    public NewsLoadTask(int position) {
        super(14, null);
        this.position = position;
        this.keyword = null;
        this.dtype = 0;
    }

    /** The favourites of dtype (10: jokes, else news) whose text holds every word of keyword. */
    public NewsLoadTask(int position, String keyword, int dtype) {
        super(9, null);
        this.position = position;
        this.keyword = keyword;
        this.dtype = dtype;
    }

    /** The list comes from the local tables, never from the server. */
    @Override
    protected void prepare(ChannelNewsRequest request, int start, int end, boolean refresh) {
    }

    public void start(DataSourceListener listener, Object unused) {
        LinkedList<NewsItem> list = getNewsList();
        // The list is cleared first, so calling start again does not duplicate entries.
        list.clear();
        if (sourceType == 14) {
            Cursor cursor = CommentLikeStore.queryHistory();
            // A null cursor leaves the history list empty.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(DocumentStore.fromCursor(cursor));
                }
                cursor.close();
            }
        } else {
            list.addAll(DocumentStore.queryDocs(keyword, 0, Integer.MAX_VALUE, dtype));
        }
        // If position is outside the list, nothing happens: the task does not become the data
        // source and the listener is never told. For example, with 3 entries and position 3, start
        // returns at once.
        if (position < 0 || position >= list.size()) {
            return;
        }
        // This is set before loading, so the news screen pages through this list.
        AppState.getInstance().currentDataSource = this;
        loadContent(listener, unused);
    }
}
