package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.json.JSONObject;

/**
 * The notices of the message center, one row per notice id with its text, date and raw JSON
 * (table notice in CommentLikeStore's database); the id of the last one fetched is the pref
 * last_notice_id, which MessageListRequest writes.
 */
public class LastNotificationIdStore {

    private static boolean tableReady = false;

    private static synchronized SQLiteDatabase getDb() {
        SQLiteDatabase db = CommentLikeStore.getWritableDb();
        if (!tableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT UNIQUE,"
                    + " content TEXT, date TEXT, json TEXT)");
            tableReady = true;
        }
        return db;
    }

    public static String getLastNotificationId() {
        return PrefUtil.getString("last_notice_id");
    }

    /** False when the notice is already stored or cannot be written. */
    public static boolean saveNotification(String id, JSONObject json) {
        try {
            ContentValues values = new ContentValues();
            values.put("msgid", id);
            values.put("content", JsonHelper.getString(json, "content"));
            values.put("date", JsonHelper.getString(json, "date"));
            values.put("json", json.toString());
            return getDb().insertWithOnConflict("notice", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /** Columns _id, msgid, content, date, json; newest first. Null when the database cannot be opened. */
    public static Cursor queryNotifications() {
        try {
            return getDb().query("notice", new String[] { "_id", "msgid", "content", "date", "json" }, null, null,
                    null, null, "_id DESC");
        } catch (SQLiteException e) {
            return null;
        }
    }

    public static void clear() {
        try {
            getDb().delete("notice", null, null);
        } catch (SQLiteException e) {
        }
    }
}
