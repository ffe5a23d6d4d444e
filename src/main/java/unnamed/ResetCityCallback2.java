/*
 * Completes a city change once the server answers. On success it finds the subscribed channel
 * whose id equals the activity's current cid, renames it to the chosen city, empties its news,
 * refreshes and saves the channels, logs success, reopens the home screen on that channel, and
 * finishes this activity. On failure it dismisses loading, logs the failure and shows a network
 * error toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.settings.ResetCityActivity;

import java.util.List;

public class ResetCityCallback2 implements DownloadTaskCallback {
    final ResetCityActivity activity;
    final CityItem city;

    public ResetCityCallback2(ResetCityActivity activity, CityItem city) {
        this.activity = activity;
        this.city = city;
    }

    @Override
    public void onTaskStarted(BaseTask response) {}

    @Override
    public void onTaskFinished(BaseTask response) {
        CityResetResponse result = (CityResetResponse) response;

        if (result.getApiResult().isSuccess()) {
            List<Channel> channels = ChannelManager.getInstance().getSubscribedChannels();
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                // Only the first matching channel is updated. If none matches, the success path
                // still opens the home screen on the current cid.
                if (channel.id.equals(ResetCityActivity.getCurrentCid(this.activity))) {
                    channel.name = this.city.name;
                    // The cached news and lastUpdateTime are reset before refreshChannel is asked
                    // to reload this channel, and the channel list is saved afterwards.
                    channel.newsList.clear();
                    channel.lastUpdateTime = 2;
                    AppState.getInstance().getChannelManager().refreshChannel(channel.id);
                    AppState.getInstance().getChannelManager().save();
                    break;
                }
            }
            Analytics.logEvent("resetCitySuccess");

            NavibarHomeActivity.launchWithChannel(this.activity,
                    ResetCityActivity.getCurrentCid(this.activity), true);

            // On success the activity is finished before loading is dismissed. The failure path
            // dismisses loading first and keeps the screen open.
            this.activity.finish();
            ResetCityActivity.callDismissLoading(this.activity);
        } else {
            ResetCityActivity.callDismissLoading(this.activity);
            Analytics.logEvent("resetCityFailed");

            ToastUtil.showToast(this.activity.getString(R.string.network_error), false);
        }
    }

    @Override
    public void onCancel() {}
}
