/*
 * Broadcast receiver that passes every intent it receives to the HipuBaseActivity it was built
 * with, by calling that activity's handleTopBroadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.HipuBaseActivity;

public class BaseActivityReceiver extends BroadcastReceiver {
	final HipuBaseActivity activity;
	
	public BaseActivityReceiver(HipuBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleTopBroadcast(intent);
	}
}
