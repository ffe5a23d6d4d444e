/*
 * One SQLiteOpenHelper serves the whole process; it is created on first use from the application
 * context and opens hipu.db at version 1. Each static method opens the database through it and
 * runs one query or write. Favourites and history share DOC_COLUMNS, so a count update reaches all
 * three doc tables by docid. Requests that could not be sent are stored as URL and body;
 * initialize replays them in id order and deletes each one that gets 200. Splash configs are
 * stored as serialized objects, with the image path kept in its own column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.child.HipuApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's local database: favourites (recommend_docs, joke_favorite), feedback chat
 * (feedback_message), reading history (read_history, the columns of recommend_docs), liked
 * comments, article votes, PK votes, splash configs and requests kept for a later send.
 */
public class CommentLikeStore extends SQLiteOpenHelper {
    private static final String TAG = CommentLikeStore.class.getSimpleName();
    /**
     * docid is UNIQUE in each doc table, so a doc has at most one row per table.
     */
    private static final String DOC_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, docid TEXT UNIQUE,"
            + " title TEXT, date TEXT, source TEXT, image TEXT, comment_count INTEGER, like_count INTEGER,"
            + " is_like INTEGER, dtype INTEGER, mediaType INTEGER, url TEXT";
    /**
     * _id is selected too, since Android's CursorAdapter needs a column of that name.
     */
    private static final String HISTORY_QUERY = "SELECT docid, title, date, source, image, comment_count,"
            + " like_count, is_like, dtype, mediaType, url, createTime, _id FROM read_history ORDER BY createTime DESC";
    /**
     * The tables that update() writes counts to.
     */
    private static final String[] DOC_TABLES = {"recommend_docs", "joke_favorite", "read_history"};
    private static CommentLikeStore instance;

    private CommentLikeStore() {
        super(HipuApplication.getInstance().getApplicationContext(), "hipu.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recommend_docs(" + DOC_COLUMNS + ", createTime TEXT)");
        db.execSQL("CREATE TABLE joke_favorite(" + DOC_COLUMNS + ", summary TEXT, createTime TEXT)");
        // createTime is TEXT in the two favourite tables but INTEGER here, where the history query
        // sorts by it.
        db.execSQL("CREATE TABLE read_history(" + DOC_COLUMNS + ", createTime INTEGER)");
        db.execSQL("CREATE TABLE feedback_message(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " date TEXT, image TEXT, text TEXT, nickname TEXT, profile TEXT, msgid TEXT UNIQUE, userid TEXT)");
        // The pair is unique, so marking the same comment twice keeps a single row.
        db.execSQL("CREATE TABLE comment_likes(docid TEXT, comment_id TEXT, UNIQUE(docid, comment_id))");
        // state holds a ThumbState ordinal.
        db.execSQL("CREATE TABLE thumbs(docid TEXT PRIMARY KEY, state INTEGER)");
        db.execSQL("CREATE TABLE pk_votes(docid TEXT PRIMARY KEY, vote INTEGER, count INTEGER)");
        db.execSQL("CREATE TABLE splash_configs(key TEXT PRIMARY KEY, id INTEGER, image_path TEXT, data BLOB)");
        db.execSQL("CREATE TABLE pending_requests(_id INTEGER PRIMARY KEY AUTOINCREMENT, api TEXT, url TEXT, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * synchronized, so two threads arriving at once still share one helper.
     */
    private static synchronized CommentLikeStore get() {
        if (instance == null) {
            instance = new CommentLikeStore();
        }
        return instance;
    }

    public static SQLiteDatabase getWritableDb() {
        return get().getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDb() {
        return get().getReadableDatabase();
    }

    /** Opens the database and sends the requests kept while they could not be sent. */
    public static void initialize() {
        SQLiteDatabase db = getWritableDb();
        // The oldest rows go first; a row is deleted only when its send gets 200, so failing rows
        // wait for the next initialize. The sends block the calling thread.
        Cursor c = db.rawQuery("SELECT _id, url, body FROM pending_requests ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                if (send(c.getString(1), c.getString(2))) {
                    db.delete("pending_requests", "_id = ?", new String[]{c.getString(0)});
                }
            }
        } finally {
            c.close();
        }
    }

    private static boolean send(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = ApiRequest.open(url);
            // A null body sends the request with ApiRequest's default method; a body turns it into
            // a POST.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts as sent; any other status or an exception keeps the row.
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            Logger2.warn(TAG, "kept request not sent: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Keeps a request (its full URL and body, null for a GET) to send on the next initialize();
     * latestOnly drops the ones kept earlier under the same api name.
     */
    public static void keepPendingRequest(String api, String url, String body, boolean latestOnly) {
        SQLiteDatabase db = getWritableDb();
        // With two rows kept under one api name and a third call using latestOnly, the two rows
        // are deleted and only the third remains.
        if (latestOnly) {
            db.delete("pending_requests", "api = ?", new String[]{api});
        }
        ContentValues values = new ContentValues();
        values.put("api", api);
        values.put("url", url);
        values.put("body", body);
        db.insert("pending_requests", null, values);
    }

    public static boolean isLiked(String docId, String commentId) {
        Cursor c = getReadableDb().rawQuery("SELECT 1 FROM comment_likes WHERE docid = ? AND comment_id = ?",
                new String[]{String.valueOf(docId), String.valueOf(commentId)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static void markLiked(String docId, String commentId) {
        ContentValues values = new ContentValues();
        values.put("docid", String.valueOf(docId));
        values.put("comment_id", String.valueOf(commentId));
        // CONFLICT_IGNORE and the UNIQUE pair make a repeat mark a no-op.
        getWritableDb().insertWithOnConflict("comment_likes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static ThumbState getThumbState(String docId) {
        Cursor c = getReadableDb().rawQuery("SELECT state FROM thumbs WHERE docid = ?", new String[]{String.valueOf(docId)});
        try {
            // The stored ordinal indexes ThumbState.values(), so reordering the enum changes what
            // stored rows mean; a missing row gives NONE.
            return c.moveToFirst() ? ThumbState.values()[c.getInt(0)] : ThumbState.NONE;
        } finally {
            c.close();
        }
    }

    public static void setThumbState(String docId, ThumbState state) {
        ContentValues values = new ContentValues();
        values.put("docid", String.valueOf(docId));
        // null is stored as NONE, and replace overwrites the doc's earlier state.
        values.put("state", (state == null ? ThumbState.NONE : state).ordinal());
        getWritableDb().replace("thumbs", null, values);
    }

    /** The user's PK vote on a doc (1 yes, else no) and the number of voters it saw. */
    public static void saveVote(String docId, int vote, int count) {
        ContentValues values = new ContentValues();
        values.put("docid", String.valueOf(docId));
        values.put("vote", vote);
        values.put("count", count);
        // replace keeps one vote row per doc; a second vote overwrites the first.
        getWritableDb().replace("pk_votes", null, values);
    }

    public static boolean hasVoted(String docId) {
        // A stored count of 0 still counts as voted; only a missing row gives -1.
        return getVoteCount(docId) >= 0;
    }

    /** The stored number of voters, -1 when the user has not voted on the doc. */
    public static int getVoteCount(String docId) {
        Cursor c = getReadableDb().rawQuery("SELECT count FROM pk_votes WHERE docid = ?", new String[]{String.valueOf(docId)});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Stores the comment and like counts of these docs where they are kept (favourites, history). */
    public static void update(List<NewsItem> items) {
        SQLiteDatabase db = getWritableDb();
        for (NewsItem item : items) {
            ContentValues values = new ContentValues();
            values.put("comment_count", item.commentCount);
            values.put("like_count", item.likeCount);
            for (String table : DOC_TABLES) {
                // A doc kept in none of the tables changes nothing, since the update matches no
                // rows.
                db.update(table, values, "docid = ?", new String[]{String.valueOf(item.docId)});
            }
        }
    }

    /** The reading history, newest first, in the column order of recommend_docs. */
    public static Cursor queryHistory() {
        return getReadableDb().rawQuery(HISTORY_QUERY, null);
    }

    public static void clearHistory() {
        getWritableDb().delete("read_history", null, null);
    }

    private static byte[] toBytes(SplashConfig config) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(config);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            // A config that cannot be serialized throws here, so saveSplashConfig and
            // updateSplashConfig write nothing for it.
            throw new IllegalStateException(e);
        }
    }

    /** The stored splash configs, newest first; never null. */
    public static SplashConfig[] getSplashConfigs() {
        List<SplashConfig> list = new ArrayList<>();
        Cursor c = getReadableDb().rawQuery("SELECT data, image_path FROM splash_configs ORDER BY id DESC", null);
        try {
            while (c.moveToNext()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0)));
                SplashConfig config = (SplashConfig) in.readObject();
                // The path from its column replaces the one read from the blob.
                config.imagePath = c.getString(1);
                list.add(config);
            }
        } catch (Exception e) {
            // A row that cannot be read ends the loop: the configs read before it are returned and
            // the later ones are dropped.
            Logger2.error(TAG, "splash configs not read: " + e);
        } finally {
            c.close();
        }
        return list.toArray(new SplashConfig[list.size()]);
    }

    /** Configs whose image is not downloaded yet. */
    public static SplashConfig[] getPendingSplashConfigs() {
        List<SplashConfig> pending = new ArrayList<>();
        for (SplashConfig config : getSplashConfigs()) {
            // A config counts as pending with no path or when its file no longer exists.
            if (config.imagePath == null || !new File(config.imagePath).exists()) {
                pending.add(config);
            }
        }
        return pending.toArray(new SplashConfig[pending.size()]);
    }

    public static void saveSplashConfig(SplashConfig config) {
        ContentValues values = new ContentValues();
        // key is the primary key, so saving a config whose key is already stored replaces that
        // row.
        values.put("key", config.key);
        values.put("id", config.id);
        values.put("image_path", config.imagePath);
        values.put("data", toBytes(config));
        getWritableDb().replace("splash_configs", null, values);
    }

    /** Rewrites the stored config with the same key; false when there is none. */
    public static boolean updateSplashConfig(SplashConfig config) {
        ContentValues values = new ContentValues();
        values.put("image_path", config.imagePath);
        values.put("data", toBytes(config));
        // update returns the number of rows changed; 0 means no config has this key.
        return getWritableDb().update("splash_configs", values, "key = ?", new String[]{config.key}) > 0;
    }

    /** Puts key -> image file of each stored config that has one into images. */
    public static void fillImagePaths(HashMap<String, String> images) {
        // Configs without an image path are left out; an entry already in images under the same
        // key is overwritten.
        Cursor c = getReadableDb().rawQuery("SELECT key, image_path FROM splash_configs WHERE image_path IS NOT NULL", null);
        try {
            while (c.moveToNext()) {
                images.put(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
    }

    public static void clearSplashConfigs() {
        getWritableDb().delete("splash_configs", null, null);
    }
}
