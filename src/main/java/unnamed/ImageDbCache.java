/*
 * Stores image bytes in an SQLite table named image, one row per image_hash with size, data and
 * date columns, through static methods that share two lazily opened database handles and one
 * read-write lock. Writes (saveImage, deleteImage, deleteOlderThanDays, clearImages) take the
 * write lock, and lookups (hasImage, getImage) take the read lock, so lookups can overlap each
 * other but not a write. hasImage also keeps an in-memory set of hashes found present, which
 * deleteImage and clearImages prune. A disk I/O error during a save or a lookup closes both
 * handles, so the next call reopens them.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Database-backed image cache
 * 
 */
public class ImageDbCache {

	private static final String TAG = ImageDbCache.class.getSimpleName();

	/**
	 * Opened on first use by getWritableDatabase and reset by closeDatabases; it stays null if
	 * opening throws, and callers then skip their work.
	 */
	static SQLiteDatabase writableDb = null;
	static SQLiteDatabase readableDb = null;
	static ReentrantReadWriteLock dbLock = new ReentrantReadWriteLock();
	/**
	 * Guarded by synchronizing on the set itself rather than by dbLock, and filled only from
	 * positive hasImage lookups.
	 */
	public static HashSet<String> knownHashes = new HashSet<String>(2000);

	public static SQLiteDatabase getWritableDatabase() {
		if (writableDb == null) {
			ImageDbHelper dbHelper = new ImageDbHelper(HipuApplication.getInstance().getBaseContext());
			try {
				writableDb = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
			}
		}
		return writableDb;
	}

	/**
	 * Deletes rows whose date is older than the given number of days; values below 1 are raised to
	 * 1.
	 */
	public static void deleteOlderThanDays(int day) {
		if (day < 1) {
			day = 1;
		}
		// For day = 7 this is 7 * 24 * 3600 = 604800 seconds, times 1000 = 604800000 ms before
		// now.
		long time = System.currentTimeMillis() - 1000L * (day * 24 * 3600);
		String sql = "delete from image where date < " + time + ";";
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			dbLock.writeLock().lock();
			try {
				db.execSQL(sql);
			} catch (Exception e) {
			}
			dbLock.writeLock().unlock();
		}
	}

	public static void saveImage(String hash, byte[] image) {
		if (image != null) {
			dbLock.writeLock().lock();
			SQLiteDatabase db = getWritableDatabase();
			if (db == null) {
				// This branch skips the unlock further down, so the lock is released here.
				dbLock.writeLock().unlock();
			} else {
				ContentValues values = new ContentValues();
				values.put("image_hash", hash);
				values.put("size", image.length);
				values.put("data", image);
				// The current time stored here is what deleteOlderThanDays compares against.
				values.put("date", System.currentTimeMillis());
				try {
					db.replace("image", null, values);
				} catch (Exception e) {
					if (e instanceof SQLiteDiskIOException) {
						// Closing both handles nulls them, so the next getter call opens fresh
						// ones.
						closeDatabases();
					}
				}
				dbLock.writeLock().unlock();
			}
		}
	}

	/**
	 * A hit in the set answers without touching the database; only a database miss or failure
	 * returns false.
	 */
	public static boolean hasImage(String hash) {
		synchronized (knownHashes) {
			if (knownHashes.contains(hash))
				return true;
		}
		if (TextUtils.isEmpty(hash)) {
			return false;
		}
		dbLock.readLock().lock();
		SQLiteDatabase db = getReadableDatabase();
		boolean ret = false;
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select count(*) from image where image_hash = ?", new String[] { hash });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int count = cursor.getInt(0);
						if (count > 0) ret = true;
					}
				}
			} catch (Exception e) {
				if (e instanceof SQLiteDiskIOException)
					closeDatabases();
				ret = false;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		dbLock.readLock().unlock();
		if (ret == true) {
			synchronized (knownHashes) {
				// Once the set holds more than 1900 hashes it is emptied wholesale before adding,
				// rather than trimmed one by one.
				if (knownHashes.size() > 1900) {
					knownHashes.clear();
				}
				knownHashes.add(hash);
			}
		}

		return ret;
	}

	public static SQLiteDatabase getReadableDatabase() {
		if (readableDb == null) {
			ImageDbHelper dbHelper = new ImageDbHelper(HipuApplication.getInstance().getBaseContext());
			try {
				readableDb = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
			}
		}
		return readableDb;
	}

	public static void deleteImage(String hash) {
		if (TextUtils.isEmpty(hash)) {
			return;
		}
		dbLock.writeLock().lock();
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			try {
				db.execSQL("delete from image where image_hash = ?", new Object[] { hash });
			} catch (Exception e) {
			}
		}
		// Dropped from the set so hasImage does not keep reporting a deleted image.
		synchronized (knownHashes) {
			knownHashes.remove(hash);
		}
		dbLock.writeLock().unlock();
	}

	public static void closeDatabases() {
		if (writableDb != null) {
			writableDb.close();
			writableDb = null;
		}

		if (readableDb != null) {
			readableDb.close();
			readableDb = null;
		}
	}

	/**
	 * Returns the data blob of the first matching row, or null for an empty hash, no open
	 * database, no row or any exception.
	 */
	public static byte[] getImage(String hash) {
		if (TextUtils.isEmpty(hash)) {
			return null;
		}
		dbLock.readLock().lock();
		SQLiteDatabase db = getReadableDatabase();
		byte[] ret = null;
		if (db != null) {
			Cursor cursor = null;
			try {
				String[] columns = new String[] { "data" };
				String[] selectionArgs = new String[] { hash };

				cursor = db.query("image", columns, "image_hash= ?", selectionArgs, null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					ret = cursor.getBlob(0);
				}
			} catch (Exception e) {
				if (e instanceof SQLiteDiskIOException) {
					closeDatabases();
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		dbLock.readLock().unlock();
		return ret;
	}

	/**
	 * The set is cleared first so hasImage stops answering from it before the rows go.
	 */
	public static void clearImages() {
		synchronized (knownHashes) {
			knownHashes.clear();
		}
		dbLock.writeLock().lock();
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			dbLock.writeLock().unlock();
		} else {
			try {
				db.execSQL("delete from image");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			dbLock.writeLock().unlock();
		}
	}
}
