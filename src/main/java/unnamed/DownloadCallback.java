package unnamed;

/**
 * Listener of the offline download service: all channels done, a failure (1 cancelled, 2 no
 * network or no Wi-Fi) with its message, and the progress (0-100) of a channel or, under "tp",
 * of the whole run.
 */
public interface DownloadCallback {
    void onDownloadComplete();

    void onDownloadError(int code, String message);

    /**
     * A channelId of "tp" carries the whole run's progress rather than one channel's.
     */
    void onDownloadProgress(String channelId, int progress);
}
