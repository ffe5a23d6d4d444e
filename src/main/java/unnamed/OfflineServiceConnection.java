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
		// The service must be stored first, because the calls below read it back through
		// getService.
		OfflineDownloadActivity.setService(activity, ((DownloadServiceBinder) binder).getService());

		// Syncs the UI with a download that may already be running when binding happens.
		OfflineDownloadActivity.updateDownloading(activity, OfflineDownloadActivity.getService(activity).isRunning());

		OfflineDownloadActivity.getService(activity).setCallback(activity);
		
		SyncManager.getInstance().register(OfflineDownloadActivity.getService(activity));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so later calls don't reach a service that is gone.
		OfflineDownloadActivity.setService(activity, null);
	}

}
