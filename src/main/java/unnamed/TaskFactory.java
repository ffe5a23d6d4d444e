package unnamed;

/**
 * Told by an OfflineDownloader's download tasks how each download ended; folderName is the name
 * the URL was added under (the channel, for the offline download).
 */
public interface TaskFactory {
    void onTaskSuccess(String url, String folderName);

    /**
     * Each URL is reported under the folder name it was added with.
     */
    void onTaskFailure(String url, String folderName);
}
