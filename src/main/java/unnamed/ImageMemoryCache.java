package unnamed;

import android.graphics.Bitmap;

/**
 * In-memory bitmap cache that ImageLoader checks before it queues a request.
 */
public interface ImageMemoryCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
