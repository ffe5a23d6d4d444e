package unnamed;

/**
 * Number of downloads still outstanding; OfflineDownloader.waitUntilIdle waits for zero.
 */
public interface PendingCounter {
    /**
     * Zero means nothing is left to download.
     */
    int getCount();
}
