/*
 * Download callback that writes one log line per progress report, with the channel id and value,
 * under the OfflineDownloader tag.
 */
package unnamed;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

/**
 * Only logs progress; completion and failure are ignored.
 */
public class DownloadProgressLogger implements DownloadCallback {
	final OfflineDownloadActivity activity;

	public DownloadProgressLogger(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDownloadComplete() {
	}

	@Override
	public void onDownloadProgress(String channelId, int progress) {
		Logger2.info("OfflineDownloader", "Progress " + channelId + " : " + String.valueOf(progress));
	}

	@Override
	public void onDownloadError(int status, String message) {
	}
}
