package unnamed;

/**
 * Told the result of one offline download. onDownloaded runs on the network thread and returns
 * false when the data could not be used.
 */
public interface DownloadListener {
    /**
     * Runs on the network thread, so UI work has to move to the main thread.
     */
    boolean onDownloaded(String url, byte[] data);

    void onFailed(String url);
}
