/*
 * Reacts to the finished channel-adding task on the add-channel guide screen: success hides the
 * progress bar and hands the task to the activity, and failure retries via onNext until the retry
 * budget runs out.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.UserGuideAddChannelActivity;

public class AddChannelCallback implements RequestCallback2 {

	final UserGuideAddChannelActivity activity;

	public AddChannelCallback(UserGuideAddChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStarted(BaseTask task) {
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		if (task instanceof AddChannelsTask) {
			AddChannelsTask addChannelsTask = (AddChannelsTask) task;
			if (addChannelsTask.getResult().isSuccess() && addChannelsTask.getApiResult().isSuccess()) {
				activity.progressBar.setVisibility(View.GONE);

				UserGuideAddChannelActivity.handleChannelResult(activity, addChannelsTask);
			} else {
				// Each failure spends one unit of maxChannelCount and resubmits; at zero the
				// budget resets to 6, an error toast shows and the next button is enabled again.
				if (activity.maxChannelCount > 0) {
					activity.maxChannelCount--;
					activity.onNext(null);
				} else {
					activity.progressBar.setVisibility(View.GONE);
					activity.maxChannelCount = 6;
					ToastUtil.showToast(R.string.communication_error, false);
					activity.nextButton.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onCancel() {
	}
}
