/*
 * Lazily opens the city database through CityDbHelper and searches it by name prefix. It returns
 * raw cursors that fromCursor turns into CityItem objects. The open database is held in one static
 * field shared by all callers.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.wellatro.child.HipuApplication;

public class CityStore {
	
	private static String[] columns = new String[] {
		"c_name",
		"c_id",
		"seq",
		BaseColumns._ID
	};
	
	private static volatile SQLiteDatabase database;
	
	/**
	 * Only getDatabase creates instances. The constructor's only effect is to set the static
	 * field, which stays null if opening throws.
	 */
	private CityStore() {
		SQLiteOpenHelper helper = new CityDbHelper(HipuApplication.getInstance());
		
		try {
			database = helper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	public static CityItem fromCursor(Cursor cursor) {
		CityItem item = null;

		// Column indexes follow the columns array: 0 is the name, 1 the id and 2 the seq.
		if (cursor == null || cursor.isAfterLast() || cursor.isBeforeFirst())
			return null;
		item = new CityItem();
		item.name = cursor.getString(0);
		item.id = cursor.getString(1);
		item.seq = cursor.getString(2);
		return item;
	}
	
	public static Cursor queryCities(String city) {
		Cursor cursor = null;
		SQLiteDatabase db = getDatabase();
		
		if (db != null) {
			String[] args = (String[])null;
			String where = null;
			
			if (city != null) {
				city = city.trim();				
			}
			
			// A null or blank argument leaves the where clause null, so every city is returned in
			// seq order. Otherwise " bei " is trimmed to bei and matches names that start with it.
			if (city != null && !city.equals("")) {
				where = "c_name LIKE ? ";
				args = new String[] {
					city + "%"
				};
			}
			
			try {
				cursor = db.query("city", columns, where, args, null, null, "seq");
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the shared field here makes the next getDatabase call reopen the
				// database.
				closeDatabase();
			}
		}
		
		return cursor;
	}
	
	public static SQLiteDatabase getDatabase() {
		// Double-checked locking on the volatile field means only the first caller opens the
		// database, and a failed open is tried again on the next call.
		if (database == null) {
			synchronized (CityStore.class) {
				if (database == null) {
					new CityStore();
				}
			}
		}
		
		return database;
	}
	
	public static void closeDatabase() {
		synchronized (CityStore.class) {
			if (database != null) {
				database.close();
				database = null;
			}
		}
	}
}
