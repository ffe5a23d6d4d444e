package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.HipuBaseFragmentActivity;

/** Hears the system closing its dialogs (home key, recent apps) while the activity lives. */
public class CloseDialogReceiver extends BroadcastReceiver {
    final HipuBaseFragmentActivity activity;

    public CloseDialogReceiver(HipuBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs. A missing reason extra shows as "null" in the message.
        Logger2.debug("CloseDialogReceiver", activity.getClass().getSimpleName() + " reason="
                + intent.getStringExtra("reason"));
    }
}
