package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.child.HipuApplication;

/**
 * Stores the user's messages, one row per message id with its raw JSON, newest first when
 * queried.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "message.db";
	/**
	 * Raising this runs onUpgrade, which drops every stored message.
	 */
	private static final int DB_VERSION = 1;

	private static DbHelper instance;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Built lazily on the application context so no screen is held. Synchronized so that threads
	 * share one helper.
	 */
	private static synchronized SQLiteDatabase getDb() {
		if (instance == null) {
			instance = new DbHelper(HipuApplication.getInstance().getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE msgid is what makes saveMessage drop duplicates. _id follows insert order,
		// which gives newest first.
		db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT UNIQUE, json TEXT, createTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades keep no data: the table is rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS message");
		onCreate(db);
	}

	/**
	 * The id of the last message fetched, as MessageListRequest stores it; null before the first
	 * fetch.
	 */
	public static String getLastMessageId() {
		// The key must match the one the writer stores, spelled as it stands.
		return PrefUtil.getString("lass_message_id");
	}

	/**
	 * Returns false when the message is already stored or cannot be written.
	 */
	public static boolean saveMessage(String id, String json) {
		try {
			ContentValues values = new ContentValues();
			values.put("msgid", id);
			values.put("json", json);
			// createTime is written but not read by any query here.
			values.put("createTime", System.currentTimeMillis());
			// CONFLICT_IGNORE returns -1 for a duplicate msgid instead of throwing, so a repeat
			// yields false.
			return getDb().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
		} catch (SQLiteException e) {
			return false;
		}
	}

	/**
	 * Columns _id, msgid, json; newest first. Null when the database cannot be opened.
	 */
	public static Cursor queryMessages() {
		try {
			// The caller owns the cursor and must close it.
			return getDb().query("message", new String[] { "_id", "msgid", "json" }, null, null, null, null, "_id DESC");
		} catch (SQLiteException e) {
			return null;
		}
	}

	public static void clearMessages() {
		try {
			// A failed delete is ignored, and the messages stay.
			getDb().delete("message", null, null);
		} catch (SQLiteException e) {
		}
	}
}
