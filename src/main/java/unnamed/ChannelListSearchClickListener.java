/*
 * Starts the activity's channel task on a tap and leaves launching search to
 * ChannelListSearchCallback once the task completes.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListSearchClickListener implements View.OnClickListener {
	final ChannelListActivity activity;
	
	public ChannelListSearchClickListener(ChannelListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		ChannelListActivity.callStartChannelTask(activity,
				null,
				false,
				new ChannelListSearchCallback(this));
	}
}
