package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the image cache database with its one table, image.
 */
public class ImageDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "image_cache.db";
    private static final int DB_VERSION = 1;

    public ImageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image (image_hash TEXT PRIMARY KEY, size INTEGER, data BLOB, date INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS image_date ON image (date)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS image");
        onCreate(db);
    }
}
