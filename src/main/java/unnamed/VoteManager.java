package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * The operations kept while they could not be sent (CommentLikeStore's pending_requests table),
 * read for a replay and removed once the server has taken them.
 */
public class VoteManager {

    public static ArrayList<PendingOperation> getPendingOperations() {
        ArrayList<PendingOperation> ops = new ArrayList<PendingOperation>();
        Cursor c = CommentLikeStore.getReadableDb().rawQuery(
                "SELECT _id, api, url, body FROM pending_requests ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                ops.add(new PendingOperation(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } finally {
            // Closed in finally so a failed read does not leak the cursor.
            c.close();
        }
        return ops;
    }

    public static void remove(PendingOperation op) {
        // Deletes by the row id read in getPendingOperations(); an id already gone deletes
        // nothing.
        CommentLikeStore.getWritableDb().delete("pending_requests", "_id = ?",
                new String[]{String.valueOf(op.id)});
    }

    public static void close() {
        CommentLikeStore.getWritableDb().close();
    }
}
