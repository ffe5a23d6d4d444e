/*
 * Stores feedback messages in the feedback_message table of the CommentLikeStore database and
 * reads them back. saveFeedback and saveFeedbacks write rows with replace, and queryFeedback
 * returns all rows ordered by date. fromCursor maps the current row to a FeedbackMessage, and
 * getLastFeedback takes the final row of that ordering as the most recent message.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import java.util.List;

public class FeedbackStore {
	
	/**
	 * fromCursor reads by position, so indexes 0 to 7 depend on this order.
	 */
	private static final String[] columns = new String[] {
		"type",
		"date",
		"image",
		"text",
		"nickname",
		"profile",
		"msgid",
		"userid",
		BaseColumns._ID
	};
	
	public static FeedbackMessage fromCursor(Cursor cursor) {
		FeedbackMessage result = null;
		// Returns null for a cursor that is null, closed or not positioned on a row.
		if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()
				&& !cursor.isBeforeFirst()) {

			FeedbackMessage message = new FeedbackMessage();

			message.type = cursor.getInt(0);
			message.date = cursor.getString(1);
			message.image = cursor.getString(2);
			message.text = cursor.getString(3);
			message.nickname = cursor.getString(4);
			message.profile = cursor.getString(5);
			message.msgId = cursor.getString(6);
			message.userId = cursor.getString(7);

			result = message;
		}
		
		return result;
	}
	
	public static void clearFeedback() {
		SQLiteDatabase db = CommentLikeStore.getWritableDb();
	
		if (db != null) {
			try {
				db.execSQL("delete from feedback_message");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveFeedback(final FeedbackMessage message) {
		if (message == null) {
			return;
		}
		
		SQLiteDatabase db = CommentLikeStore.getWritableDb();

		if (db != null) {
			ContentValues values = new ContentValues();
			
			values.put("type", message.type);
			values.put("date", message.date);
			values.put("image", message.image);
			values.put("profile", message.profile);
			values.put("text", message.text);
			values.put("msgid", message.msgId);
			values.put("nickname", message.nickname);
			values.put("userid", message.userId);
			// replace overwrites a row that clashes on a table constraint instead of failing.
			db.replace("feedback_message", null, values);
		}
	}
	
	public static void saveFeedbacks(List<FeedbackMessage> messages) {
		// Null or empty lists return at once, without opening the database.
		if (messages == null || messages.isEmpty()) {
			return;
		}
		
		SQLiteDatabase db = CommentLikeStore.getWritableDb();
		
		if (db != null) {
			try {
				db.beginTransaction();
				db.setTransactionSuccessful();
				
				for (FeedbackMessage message : messages) {
					ContentValues values = new ContentValues();
					
					values.put("type", message.type);
					values.put("date", message.date);
					values.put("image", message.image);
					values.put("profile", message.profile);
					values.put("text", message.text);
					values.put("msgid", message.msgId);
					values.put("nickname", message.nickname);
					values.put("userid", message.userId);
					db.replace("feedback_message", null, values);
				}
				
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public static Cursor queryFeedback() {
		Cursor cursor = null;
		SQLiteDatabase db = CommentLikeStore.getReadableDb();

		if (db != null) {
			// The sort is ascending on the stored date values. If those values are text, the order
			// is lexicographic, so all dates must share one sortable format for the last row to be
			// the newest.
			cursor = db.query("feedback_message", columns, null, null, null,
					null, "date");
		}

		return cursor;
	}
	
	public static FeedbackMessage getLastFeedback() {
		FeedbackMessage feedback = null;
		
		Cursor cursor = queryFeedback();
		
		// An empty table gives null.
		if (cursor != null && cursor.moveToLast()) {
			feedback = fromCursor(cursor);
			cursor.close();
		}
		
		return feedback;
	}
}
