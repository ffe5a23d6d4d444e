package unnamed;

import android.os.Environment;

import com.wellatro.child.HipuApplication;

import java.io.File;

/**
 * The app's file cache: a ".child" folder on the external storage (in the app's own files when
 * there is none), holding cached images, offline data, users/ and logs/.
 */
public class CacheUtils {
    private static final String ROOT = ".child";

    public static void initialize() {
        // Creates whichever folder caches now, internal when no storage is mounted.
        new File(getCacheDir()).mkdirs();
        // Share images are written to the folder on the external storage, whichever folder caches.
        new File(Environment.getExternalStorageDirectory(), ROOT).mkdirs();
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The cache folder; logs, users and offline data live in folders below it. */
    public static String getCacheDir() {
        // The mount state is checked on every call, so the path can switch between external and
        // internal storage while the app runs.
        File base = isSdcardAvailable() ? Environment.getExternalStorageDirectory()
                : HipuApplication.getInstance().getFilesDir();
        return new File(base, ROOT).getPath();
    }

    public static String getDataPath() {
        return getCacheDir() + "/data";
    }

    /** The file name under which an image of a url at a size type (0, 3 or 6) is cached. */
    public static String getCacheKey(String url, int sizeType) {
        // Example: a url whose hash is H, at size type 3, is cached as "H_3".
        return HashUtil.hash(url) + "_" + sizeType;
    }

    public static String getCachePath(String url, int sizeType) {
        return getCacheDir() + "/" + getCacheKey(url, sizeType);
    }

    /** Bytes in a file or, for a folder, in all the files below it. */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder; it then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /** Deletes the cached files in the cache folder; its sub-folders and the offline channel choice stay. */
    public static void clearCache() {
        File[] files = new File(getCacheDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only plain files at the top level go; folders and the file named "offline" stay.
            if (f.isFile() && !f.getName().equals("offline")) {
                f.delete();
            }
        }
    }
}
