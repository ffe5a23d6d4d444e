/*
 * Keeps decoded bitmaps in memory under string keys through one shared instance, created on first
 * use. getBitmap and putBitmap ignore null keys and null bitmaps before reaching the LruCache, and
 * sizeOf counts entries in the same kilobyte unit as the budget.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The process-wide bitmap memory cache: an LRU cache sized to an eighth of the heap, counted in
 * kilobytes.
 */
public class MainThreadDelivery extends LruCache<String, Bitmap> implements ImageMemoryCache {
    private static volatile MainThreadDelivery instance;

    private MainThreadDelivery(int maxSizeKb) {
        super(maxSizeKb);
    }

    public static MainThreadDelivery getInstance() {
        if (instance == null) {
            synchronized (MainThreadDelivery.class) {
                // The second check under the lock, together with the volatile field, keeps two
                // racing threads from each building a cache.
                if (instance == null) {
                    instance = new MainThreadDelivery((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
                }
            }
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // A bitmap under 1 KB, for example 500 bytes, gives 500 / 1024 = 0, so it is counted as 1
        // and every entry takes some room in the budget.
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return key == null ? null : get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            put(key, bitmap);
        }
    }
}
