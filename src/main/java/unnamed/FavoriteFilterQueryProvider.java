package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * Filters a favourites list by the search words: the adapter keeps them for highlighting and the
 * rows of its table (dtype 10: jokes, else news) that hold every word are queried.
 */
public class FavoriteFilterQueryProvider implements FilterQueryProvider {
    final HighlightCursorAdapter adapter;
    final int dtype;

    public FavoriteFilterQueryProvider(HighlightCursorAdapter adapter, int dtype) {
        this.adapter = adapter;
        this.dtype = dtype;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // A null constraint is passed on as null to both the adapter and the query.
        String keyword = constraint == null ? null : constraint.toString();
        // Set before querying, so the new rows are highlighted with these words.
        adapter.setKeyword(keyword);
        return DocumentStore.searchDocs(keyword, dtype);
    }
}
