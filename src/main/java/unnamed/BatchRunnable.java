/*
 * Delivers one batch: for each pending BatchedRequest of the loader, it hands the bitmap or the
 * error to every waiting container that has a listener. Then it empties the loader's map and
 * clears the loader's reference to this runnable.
 */
package unnamed;

/**
 * Delivers every pending batched result of an ImageLoader to its containers' listeners.
 */
public class BatchRunnable implements Runnable {
    private final ImageLoader loader;

    public BatchRunnable(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        for (BatchedRequest request : loader.batchedRequests.values()) {
            for (ImageContainer container : request.getContainers()) {
                if (container.listener == null) {
                    continue;
                }
                // A request with no error is treated as a success, and its bitmap is set on the
                // container before the listener is called.
                if (request.getError() == null) {
                    container.bitmap = request.responseBitmap;
                    container.listener.onResponse(container, false);
                } else {
                    container.listener.onError(request.getError());
                }
            }
        }
        // The map is cleared only after the loop, so each pending request is delivered once per
        // run.
        loader.batchedRequests.clear();
        loader.batchRunnable = null;
    }
}
