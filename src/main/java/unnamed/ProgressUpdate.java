/*
 * One progress message from the download task: a scope string, where "u" marks channel updates,
 * and a map from channel id to progress value.
 */
package unnamed;

import com.wellatro.child.ui.offline.OfflineDownloadService;

import java.util.Map;

public class ProgressUpdate {
	final OfflineDownloadService ownerService;

	public String scope = null;
	public Map<String, Integer> progressMap = null;

	public ProgressUpdate(OfflineDownloadService service) {
		this.ownerService = service;
	}

}
