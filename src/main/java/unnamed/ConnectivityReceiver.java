package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.HipuApplication;

/**
 * Keeps the application's network state current; on reconnecting, the operations stored while
 * offline are sent.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    final HipuApplication app;

    public ConnectivityReceiver(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wasConnected = HipuApplication.isAppConnected(app);
        boolean connected = NetworkUtil.isAnyNetworkConnected();
        HipuApplication.setNetworkConnected(app, connected);
        app.setNetworkType(NetworkUtil.getActiveNetworkType());
        HipuApplication.refreshOperatorName(app);
        if (connected && !wasConnected) {
            HipuApplication.runPendingOperations(app);
        }
    }
}
