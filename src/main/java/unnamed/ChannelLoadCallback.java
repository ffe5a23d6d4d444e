/*
 * Handles the response that loads role channels for the role picker. On API success it stores the
 * roles, and it shows the first page only if the activity reports a complete set. In every other
 * case, API failure included, it shows a network error toast and finishes the activity. The
 * loading indicator is hidden in both cases.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class ChannelLoadCallback implements RequestCallback2 {

    final PickChannelByRoleActivity activity;

    public ChannelLoadCallback(final PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskFinished(final BaseTask baseTask) {
        // The cast assumes the finished task is a RoleChannelsResponse.
        final RoleChannelsResponse roleChannelsResponse = (RoleChannelsResponse) baseTask;
        boolean b = false;
        if (roleChannelsResponse.getApiResult().isSuccess()) {
            PickChannelByRoleActivity.setRoles(this.activity, roleChannelsResponse.getChannels());
            // Roles are stored even when incomplete, but the activity is then finished anyway.
            if (PickChannelByRoleActivity.hasCompleteRoles(this.activity)) {
                b = true;
            } else {
                b = false;
            }
        }
        if (b) {
            PickChannelByRoleActivity.showFirstPage(this.activity);
        } else {
            ToastUtil.showToast(R.string.network_error, false);
            this.activity.finish();
        }
        PickChannelByRoleActivity.hideLoading(this.activity);
    }

    @Override
    public void onTaskStarted(final BaseTask baseTask) {
    }
}
