package unnamed;

/**
 * The offline download's listener while the profile tab is paused: it only logs, so the service
 * does not reach the paused tab's views.
 */
class ProfileDownloadCallback implements DownloadCallback {
    private static final String TAG = "ProfileDownload";
    final ProfileFragment fragment;

    /**
     * Holds the fragment without using it; every callback here only writes to the log.
     */
    ProfileDownloadCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadComplete() {
        Logger2.info(TAG, "offline download complete");
    }

    @Override
    public void onDownloadError(int code, String message) {
        // A null message is logged as the text "null".
        Logger2.info(TAG, "offline download failed: " + code + " " + message);
    }

    @Override
    public void onDownloadProgress(String channelId, int progress) {
        Logger2.debug(TAG, channelId + " : " + progress);
    }
}
