package unnamed;

/**
 * Told, on the main thread, when one image of the offline downloader has finished; link is the
 * image's own URL and folderName the name it was added under.
 */
public interface TaskFactory {
    void onDownloaded(String link, String folderName);

    void onFailed(String link, String folderName);
}
