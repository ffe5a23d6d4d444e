package unnamed;

/**
 * The offline download service's listener while no screen listens: ignores every event.
 */
public class DownloadTaskFactory implements DownloadCallback {
    /**
     * None of these touch screen state, so events sent from the background have no effect.
     */
    @Override
    public void onDownloadComplete() {
    }

    @Override
    public void onDownloadError(int code, String message) {
    }

    @Override
    public void onDownloadProgress(String channelId, int progress) {
    }
}
