/*
 * Binder that hands out the OfflineDownloadService it wraps. OfflineServiceConnection casts the
 * binder it receives to this type to reach the service.
 */
package unnamed;

import android.os.Binder;

import com.wellatro.child.ui.offline.OfflineDownloadService;

public class DownloadServiceBinder extends Binder {
	final OfflineDownloadService service;

	public DownloadServiceBinder(OfflineDownloadService service) {
		super();
		this.service = service;
	}

	public OfflineDownloadService getService() {
		return service;
	}
}
