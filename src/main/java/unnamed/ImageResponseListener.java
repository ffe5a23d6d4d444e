package unnamed;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Hands a decoded bitmap back to the ImageLoader under its cache key.
 */
public class ImageResponseListener implements Response.Listener<Bitmap> {
    private final ImageLoader loader;
    private final String cacheKey;

    public ImageResponseListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        loader.onBitmapLoaded(cacheKey, bitmap);
    }
}
