package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The profile tab bound to the offline download service: the tab hears of the download and its
 * icon shows the progress reached so far.
 */
class ProfileServiceConnection implements ServiceConnection {
    final ProfileFragment fragment;

    ProfileServiceConnection(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the download service's binder; any other binder throws
        // ClassCastException.
        fragment.downloadService = ((DownloadServiceBinder) binder).getService();
        fragment.downloadService.setCallback(fragment);
        // The tab can bind before its progress view exists; then no progress is shown here.
        if (fragment.offlineProgress != null) {
            fragment.offlineProgress.setProgress(SyncManager.getInstance().getProgress());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared when the service's process is lost, so the tab stops calling it.
        fragment.downloadService = null;
    }
}
