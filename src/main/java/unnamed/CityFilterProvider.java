package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * Filters the city list to the cities whose name starts with the typed text.
 */
public class CityFilterProvider implements FilterQueryProvider {
    final CityListAdapter adapter;

    public CityFilterProvider(CityListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // A null constraint is passed on as null, not as the text "null".
        return CityStore.queryCities(constraint == null ? null : constraint.toString());
    }
}
