/*
 * Receives the result of saving the picked channels. Code 0 closes the activity; any other code
 * keeps it open and shows a network error toast. The loading indicator is hidden either way.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class ChannelSaveHandler implements SubscribeCallback {
    final PickChannelByRoleActivity activity;

    public ChannelSaveHandler(final PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int n, final Channel... array) {
        if (n == 0) {
            this.activity.finish();
        } else {
            ToastUtil.showToast(R.string.network_error, false);
        }
        PickChannelByRoleActivity.hideLoading(this.activity);
    }
}
