/*
 * Builds the city lookup database by copying a prebuilt one. Creation, upgrade and downgrade all
 * copy the bundled city.db and its journal from the app assets into the database path, overwriting
 * any existing files.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.child.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CityDbHelper extends SQLiteOpenHelper {

	private static final String TAG = CityDbHelper.class.getSimpleName();

	public CityDbHelper(Context context) {
		// Version 4: an installed database with any other version goes through onUpgrade or
		// onDowngrade, and both of them re-copy the assets.
		super(context, "city.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		File dbFile = null;
		File journalFile = null;

		InputStream fin = null;
		FileOutputStream fon = null;
		InputStream jin = null;
		FileOutputStream jon = null;
		try {
			fin = HipuApplication.getInstance().getAssets().open("city.db");
			jin = HipuApplication.getInstance().getAssets().open("city.db-journal");
			dbFile = HipuApplication.getInstance().getDatabasePath("city.db");
			Logger2.debug(TAG, "******* goning to copy city db");
			if (dbFile.exists())
				dbFile.delete();
			fon = new FileOutputStream(dbFile);
			byte[] buffer = new byte[4096];
			int read;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream; the same
			// buffer is then reused for the journal.
			while ((read = fin.read(buffer)) != -1) {
				fon.write(buffer, 0, read);
			}
			fon.flush();

			journalFile = new File(dbFile.getAbsolutePath() + "-journal");
			if (journalFile.exists())
				journalFile.delete();
			jon = new FileOutputStream(journalFile);
			while ((read = jin.read(buffer)) != -1) {
				jon.write(buffer, 0, read);
			}
			jon.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing asset, is rethrown as an SQLiteException, so the
			// helper's open call fails rather than returning a database from a partial copy.
			throw new SQLiteException("city db copy failed", e);
		} finally {
			// Each stream is closed only if it was opened. If one close throws, the exception is
			// printed and the remaining closes are skipped.
			try {
				if (fin != null) {
					fin.close();
				}

				if (jin != null) {
					jin.close();
				}

				if (fon != null) {
					fon.close();
				}
				if (jon != null) {
					jon.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
