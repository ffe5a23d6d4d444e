package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.lists.ContentListActivity;

/**
 * A page opened from the browser without an account waits for the guest account
 * (com.wellatro.create_account), then loads its list again with it.
 */
public class AccountReceiver extends BroadcastReceiver {

    final ContentListActivity activity;

    /**
     * The second argument is not kept.
     */
    public AccountReceiver(ContentListActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this receiver gets reloads the list; the intent itself is not read.
        activity.onRefresh(null);
    }
}
