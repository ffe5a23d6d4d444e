package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands a failed image request back to the ImageLoader under its cache key.
 */
public class ImageErrorListener implements Response.ErrorListener {
    private final ImageLoader loader;
    private final String cacheKey;

    public ImageErrorListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loader.onError(cacheKey, error);
    }
}
