/*
 * Broadcast receiver tied to one HipuBaseFragmentActivity: each intent it receives goes straight
 * to that activity's handleTopBroadcast, so the activity decides what the broadcast means.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.HipuBaseFragmentActivity;

public class BaseFragmentActivityReceiver extends BroadcastReceiver {
	final HipuBaseFragmentActivity activity;

	public BaseFragmentActivityReceiver(HipuBaseFragmentActivity act) {
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleTopBroadcast(intent);
	}
}
