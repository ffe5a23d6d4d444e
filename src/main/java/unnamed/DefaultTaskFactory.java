package unnamed;

/**
 * The offline downloader's callback until another is set: it ignores the results.
 */
public class DefaultTaskFactory implements TaskFactory {
    @Override
    public void onDownloaded(String link, String folderName) {
    }

    @Override
    public void onFailed(String link, String folderName) {
    }
}
