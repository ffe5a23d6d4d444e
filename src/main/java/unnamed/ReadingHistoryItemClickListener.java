/*
 * Opens a reading-history entry when its row is tapped. It reads that row from the activity's
 * history adapter and passes the parsed article, with its list position, to the activity.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.settings.ReadingHistoryActivity;

public class ReadingHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final ReadingHistoryActivity activity;

    public ReadingHistoryItemClickListener(ReadingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem positions the adapter's cursor at the tapped row, so the row must be parsed
        // before anything else moves that cursor.
        Cursor cursor = (Cursor) ReadingHistoryActivity.getHistoryAdapter(this.activity).getItem(position);
        // Row is parsed with DocumentStore.fromCursor, and position is passed on as the record's
        // index.
        Article item = DocumentStore.fromCursor(cursor);
        ReadingHistoryActivity.openRecordOf(this.activity, item, position);
    }
}
