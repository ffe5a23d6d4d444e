/*
 * Persists saved articles in two tables of the CommentLikeStore database. Rows with display type
 * 10 go to joke_favorite, which also keeps a summary, and all other rows go to recommend_docs.
 * saveDoc and saveDocs write rows with replace, and hasDoc and deleteDoc choose the table by the
 * same type test. searchDocs builds a newest-first keyword query, queryDocs pages through its
 * cursor, and fromCursor maps each row to an Article.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class DocumentStore {
	
	/**
	 * The order of these columns fixes the indexes that fromCursor reads. The joke set adds
	 * summary at index 11, which moves createTime to index 12.
	 */
	private static final String[] recommendColumns = new String[] {
		"docid",
		"title",
		"date",
		"source",
		"image",
		"comment_count",
		"like_count",
		"is_like",
		"dtype",
		"mediaType",
		"url",
		"createTime",
		BaseColumns._ID
	};
	
	private static final String[] jokeColumns = new String[] {
		"docid",
		"title",
		"date",
		"source",
		"image",
		"comment_count",
		"like_count",
		"is_like",
		"dtype",
		"mediaType",
		"url",
		"summary",
		"createTime",
		BaseColumns._ID
	};
	
	public static Article fromCursor(Cursor cursor) {
		Article article = null;
		if (cursor == null || cursor.isAfterLast() || cursor.isBeforeFirst()) {
			return null;
		}
		
		article = new Article();

		article.docId        = cursor.getString(0);
		article.title        = cursor.getString(1);
		article.date         = cursor.getString(2);
		article.source       = cursor.getString(3);
		article.imageUrl        = cursor.getString(4);
		article.commentCount = cursor.getInt(5);
		article.likeCount    = cursor.getInt(6);
		article.liked       = cursor.getInt(7) == 1;
		article.displayType        = cursor.getInt(8);
		article.mediaType    = cursor.getInt(9);
		article.url          = cursor.getString(10);
		if (article.displayType == 10) {
			article.summary = cursor.getString(11);  // only the joke columns have summary at 11
		}
		
		// Any display type other than 0, 10 or 20 is normalised to 1, so a stored 5 comes back as
		// 1.
		if (article.displayType != 10 && article.displayType != 20 && article.displayType != 0) {
			article.displayType = 1;
		}
		
		return article;
	}
	
	/**
	 * Skips the first from rows, collects at most count articles, and then closes the cursor. With
	 * from 2 and count 3 over ten rows, the rows at positions 2, 3 and 4 are returned. A count of
	 * 0 or less, or a missing database, gives an empty list.
	 */
	public static LinkedList<Article> queryDocs(String filter, int from, int count, int dtype) {
		Cursor cursor = searchDocs(filter, dtype);
		LinkedList<Article> documents = new LinkedList<Article>();
		
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.moveToFirst()) {
				int offset = 0;
				
				while (!cursor.isAfterLast()) {
					if (documents.size() >= count)
						break;
					
					if (offset >= from) {
						Article article = fromCursor(cursor);
						
						documents.add(article);
					}
					offset++;
					cursor.moveToNext();
				}
			}
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return documents;
	}
	
    /**
     * Each delete catches its own SQLiteException, so a failure on the first table does not stop
     * the second.
     */
    public static void clearAll() {
    	clearRecommended();
    	clearJokeFavorites();
    }
    
	public static void saveDoc(Article doc) {
		SQLiteDatabase db = CommentLikeStore.getWritableDb();
		
		if (db != null)	{
			ContentValues values = new ContentValues();
			
			values.put("docid", doc.docId);
			values.put("title", doc.title);
			values.put("comment_count", doc.commentCount);
			values.put("date", doc.date);
			values.put("source", doc.source);
			values.put("image", doc.imageUrl);
			values.put("like_count", doc.likeCount);
			values.put("is_like", doc.liked);
			// saveDoc stamps the current time, while saveDocs keeps each document's own
			// createTime. searchDocs sorts newest first by this column.
			values.put("createTime", TimeUtil.getCurrentTime());
			values.put("mediaType", doc.mediaType);
			values.put("url", doc.url);
			values.put("dtype", doc.displayType);
			if (doc.displayType == 10) {
				values.put("summary", doc.summary);
				// replace turns a constraint clash into an overwrite of the existing row instead
				// of a failure.
				db.replace("joke_favorite", null, values);
			} else
				db.replace("recommend_docs", null, values);
		}
	}
	
	/** True when the doc is saved (liked) in the table of its dtype. */
	public static boolean hasDoc(String docId, int dtype) {
		// The table choice matches saveDoc: only dtype 10 looks in joke_favorite. The cursor is
		// closed in finally whether or not a row is found.
		Cursor cursor = CommentLikeStore.getReadableDb().query(dtype == 10 ? "joke_favorite" : "recommend_docs",
				new String[] { "docid" }, "docid = ?", new String[] { docId }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
	
	public static void deleteDoc(String docId, int dtype) {
		SQLiteDatabase db = CommentLikeStore.getWritableDb();
		
		if (db != null) {
			// Only the table name is formatted into the SQL; the docId is bound as a parameter.
			// Errors are printed and swallowed.
			String sql = String.format("delete from %s where %s = ?", dtype == 10 ? "joke_favorite" : "recommend_docs", "docid");
			
			try {
				db.execSQL(sql, new Object[] { docId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveDocs(LinkedList<PendingDocument> documents) {
		SQLiteDatabase db = CommentLikeStore.getWritableDb();

		if (db != null) {
			try {
				// All rows are written in one transaction. An exception stops the loop, and
				// endTransaction in finally then rolls back, because setTransactionSuccessful was
				// never reached.
				db.beginTransaction();

				for (PendingDocument doc : documents) {
					ContentValues values = new ContentValues();
					
					values.put("docid", doc.docId);
					values.put("title", doc.title);
					values.put("comment_count", doc.commentCount);
					values.put("date", doc.date);
					values.put("source", doc.source);
					values.put("image", doc.imageUrl);
					values.put("like_count", doc.likeCount);
					values.put("is_like", doc.liked);
					values.put("createTime", doc.createTime);
					values.put("mediaType", doc.mediaType);
					values.put("url", doc.url);
					values.put("dtype", doc.displayType);
					if (doc.displayType == 10) {
						values.put("summary", doc.summary);
						db.replace("joke_favorite", null, values);
					} else
						db.replace("recommend_docs", null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public static Cursor searchDocs(String filter, int dtype) {
		Cursor cursor = null;
		SQLiteDatabase db = CommentLikeStore.getReadableDb();
		
		if (db != null) {
			String[] cols = null;
			
			if (dtype == 10)
				cols = jokeColumns;
			else
				cols = recommendColumns;
			String where = null;
			String[] args = null;
			
			// Every space-separated keyword must appear in the title, or in the summary for dtype
			// 10. For "red car" on recommended docs, the clause is title LIKE ? AND title LIKE ?
			// with the arguments %red% and %car%. A filter made only of spaces leaves the clause
			// null, so every row matches.
			if (filter != null && !filter.equals("")) {
				// TextUtils.split treats the separator as a regular expression, and a run of
				// spaces produces empty tokens, which the check below drops.
				String[] tokens = TextUtils.split(filter, " ");
				ArrayList<String> keywords = new ArrayList<String>();
				
				for (String token: tokens) {
					token = token.trim();
					
					if (!token.equals("")) {
						keywords.add(token);
					}
				}
				
				if (!keywords.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					ArrayList<String> filters = new ArrayList<String>();
					
					for (int i = 0; i < keywords.size(); i++) {
						if (i != keywords.size() - 1) {
							if (dtype == 10)
								sb.append("summary LIKE ? AND ");
							else
								sb.append("title LIKE ? AND ");
						}
						else {
							if (dtype == 10)
								sb.append("summary LIKE ?");
							else
								sb.append("title LIKE ?");
						}
						filters.add("%" + keywords.get(i) + "%");
					}
					where = sb.toString();
					args = new String[filters.size()];
					filters.toArray(args);
				}
			}
			
			if (dtype == 10)
				cursor = db.query("joke_favorite", cols, where, args, null, null, "createTime DESC");
			else
				cursor = db.query("recommend_docs", cols, where, args, null, null, "createTime DESC");
		}
		
		return cursor;
	}
	
	public static void clearRecommended() {
		SQLiteDatabase db = CommentLikeStore.getWritableDb();
		
		if (db != null)
			try {
				db.execSQL("delete from recommend_docs");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
	}
	
	public static void clearJokeFavorites() {
		SQLiteDatabase db = CommentLikeStore.getWritableDb();
		
		if (db != null)
			try {
				db.execSQL("delete from joke_favorite");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
	}
}
