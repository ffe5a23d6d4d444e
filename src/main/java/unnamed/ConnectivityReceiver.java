package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.wellatro.child.HipuApplication;

/**
 * Keeps the application's network state current; on reconnecting, the operations stored while
 * offline are sent. A switch to mobile data while images load automatically asks the top screen
 * to offer the no-image mode.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    final HipuApplication app;

    public ConnectivityReceiver(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The old state is read before it is overwritten, so the changes below can be seen.
        boolean wasConnected = HipuApplication.isAppConnected(app);
        int oldType = app.getNetworkType();
        boolean connected = NetworkUtil.isAnyNetworkConnected();
        HipuApplication.setNetworkConnected(app, connected);
        app.setNetworkType(NetworkUtil.getActiveNetworkType());
        // Refreshed on every broadcast, connected or not.
        HipuApplication.refreshOperatorName(app);
        // Fires only on the switch into mobile data, not on each broadcast while on it, and only
        // when loadingImage is 1.
        if (app.getNetworkType() == ConnectivityManager.TYPE_MOBILE && oldType != ConnectivityManager.TYPE_MOBILE
                && app.loadingImage == 1) {
            Intent tip = new Intent("com.wellatro.child.show_in_top_ui");
            tip.putExtra("action_type", "show_image_setting");
            app.sendBroadcast(tip);
        }
        // Only the offline-to-online edge sends stored operations, so repeated broadcasts while
        // connected do not send them again.
        if (connected && !wasConnected) {
            HipuApplication.runPendingOperations(app);
        }
    }
}
