package unnamed;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * One image request in flight and every ImageContainer waiting for its bitmap.
 */
public class BatchedRequest {
    final ImageLoader loader;
    private final Request<Bitmap> request;
    /**
     * Never empty at construction; removeContainer cancels the request once it empties.
     */
    private final List<ImageContainer> containers = new ArrayList<ImageContainer>();
    /** The decoded bitmap, set when the request succeeded. */
    public Bitmap responseBitmap;
    private VolleyError error;

    public BatchedRequest(ImageLoader loader, Request<Bitmap> request, ImageContainer container) {
        this.loader = loader;
        this.request = request;
        containers.add(container);
    }

    public void addContainer(ImageContainer container) {
        containers.add(container);
    }

    /** Drops a container; the request is cancelled when nobody waits for it any more. */
    public boolean removeContainer(ImageContainer container) {
        // Removes one occurrence only. The request is cancelled whenever the list ends empty, even
        // if the container was never in it.
        containers.remove(container);
        if (containers.isEmpty()) {
            request.cancel();
            return true;
        }
        return false;
    }

    public List<ImageContainer> getContainers() {
        return containers;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    public VolleyError getError() {
        return error;
    }
}
