package unnamed;

import com.android.volley.VolleyError;

/**
 * Receives the state of an image request: first at once (bitmap or none yet), later the loaded
 * bitmap or the error.
 */
public interface ImageListener {
    void onResponse(ImageContainer response, boolean isImmediate);

    void onError(VolleyError error);
}
