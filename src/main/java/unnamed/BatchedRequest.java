package unnamed;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * One network request for a cache key together with every container waiting for it.
 */
public class BatchedRequest {
    private final Request<Bitmap> request;
    private final List<ImageContainer> containers = new ArrayList<ImageContainer>();
    Bitmap responseBitmap;
    private VolleyError error;

    public BatchedRequest(ImageLoader loader, Request<Bitmap> request, ImageContainer container) {
        this.request = request;
        containers.add(container);
    }

    public void addContainer(ImageContainer container) {
        containers.add(container);
    }

    /**
     * Removes the container; returns true, after cancelling the request, when none is left.
     */
    public boolean removeContainer(ImageContainer container) {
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
