package unnamed;

/**
 * Told by a ChannelNewsRequest, on the request's worker thread, once its reply has been read.
 */
public interface ChannelNewsListener {
    /**
     * Runs on the request's worker thread, not the UI thread.
     */
    void onLoaded(ChannelNewsRequest request);
}
