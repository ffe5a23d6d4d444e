/*
 * Starts the activity's channel task on a tap and leaves opening the group creation screen to
 * ChannelListCreateGroupCallback once the task completes.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListCreateGroupClickListener implements View.OnClickListener {
	final ChannelListActivity activity;
	
	public ChannelListCreateGroupClickListener(ChannelListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		ChannelListActivity.callStartChannelTask(activity,
				null,
				false,
				new ChannelListCreateGroupCallback(this));
	}
}
