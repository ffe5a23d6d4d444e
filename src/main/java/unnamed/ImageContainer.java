/*
 * Holds one caller's bitmap and listener for a cache key of ImageLoader, and withdraws that caller
 * by editing the loader's two maps of pending requests, requestsInFlight and batchedRequests,
 * which are both keyed by the same cache key.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * One caller's handle on an image request of ImageLoader: the bitmap once known, and the means to
 * cancel the caller's interest.
 */
public class ImageContainer {
    /**
     * Unlike the other fields this one is not final and is visible to the package; getBitmap
     * returns whatever was stored here last.
     */
    Bitmap bitmap;
    final ImageListener listener;
    private final ImageLoader loader;
    private final String cacheKey;
    private final String requestUrl;

    public ImageContainer(ImageLoader loader, Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    /**
     * Returns the bitmap, or null while it is still loading.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Drops this container from its request; the request itself is cancelled when no container
     * is left on it.
     */
    public void cancelRequest() {
        // A container built with a null listener returns at once and leaves the loader's maps
        // untouched.
        if (listener == null) {
            return;
        }
        // requestsInFlight is checked first, and batchedRequests only when the key is absent
        // there, so one call edits at most one map.
        BatchedRequest request = loader.requestsInFlight.get(cacheKey);
        if (request != null) {
            // The in-flight entry is dropped only when removeContainer answers true.
            if (request.removeContainer(this)) {
                loader.requestsInFlight.remove(cacheKey);
            }
        } else {
            request = loader.batchedRequests.get(cacheKey);
            if (request != null) {
                request.removeContainer(this);
                // For a batched request, emptiness is read from getContainers and not from
                // removeContainer's result.
                if (request.getContainers().isEmpty()) {
                    loader.batchedRequests.remove(cacheKey);
                }
            }
        }
    }
}
