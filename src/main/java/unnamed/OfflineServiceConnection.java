/*
 * Connects the bound download service to the activity. On connect it stores the service, matches
 * the activity's downloading state to whether the service is running, registers the activity as
 * the service callback and hands the service to SyncManager. On disconnect it clears the
 * activity's reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class OfflineServiceConnection implements ServiceConnection {
	final OfflineDownloadActivity activity;

	public OfflineServiceConnection(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The service must be stored first, because the calls below read it back from the
		// activity.
		activity.service = ((DownloadServiceBinder) binder).getService();

		activity.updateDownloading(activity.service.isRunning());

		activity.service.setCallback(activity);
		
		SyncManager.getInstance().setService(activity.service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}

}
