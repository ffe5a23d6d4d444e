package unnamed;

/**
 * The OfflineDownloader's listener until another is set: ignores the results.
 */
public class DefaultTaskFactory implements TaskFactory {
    /**
     * Both results are dropped, so the downloader needs no null check.
     */
    @Override
    public void onTaskSuccess(String url, String folderName) {
    }

    @Override
    public void onTaskFailure(String url, String folderName) {
    }
}
