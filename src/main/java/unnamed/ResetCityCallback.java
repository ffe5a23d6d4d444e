/*
 * Receives the result of a city reset request started by NaviChannelFragment.loadCityChannel.
 * Query results are ignored. On a successful reset it renames the matching subscribed channel,
 * clears its news and marks it for refresh, saves state, then relaunches the home screen on that
 * channel. On failure it shows a network-error toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import java.util.List;

class ResetCityCallback
		implements RequestCallback2 {
	final NaviChannelFragment fragment;
	/**
	 * Set from loadCityChannel's isDownloading flag. onTaskFinished does nothing when it is false.
	 */
	final boolean reset;
	final String cityId;
	final String newCityName;

	ResetCityCallback(NaviChannelFragment fragment, boolean reset,
			String cityId, String newCityName) {
		this.fragment = fragment;
		this.reset = reset;
		this.cityId = cityId;
		this.newCityName = newCityName;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onTaskFinished(BaseTask response) {
		if (reset) {
			CityResetResponse resetResponse = (CityResetResponse) response;
			if (resetResponse.getResult().isSuccess()) {
				List<Channel> channels = ChannelManager
						.getInstance().getSubscribedChannels();
				// Only the first subscribed channel whose id equals cityId is updated.
				for (int j = 0; j < channels.size(); j++) {
					Channel channel = channels
							.get(j);
					if (channel.id.equals(this.cityId)) {
						channel.name = this.newCityName;
						channel.newsList.clear();
						AppState.getInstance().getChannelManager()

								.refreshChannel(channel.id);
						// After refreshChannel, which zeroes the time: 2 marks the channel expired.
						channel.lastUpdateTime = 2L;
						// Both AppState and ChannelManager are saved, so the renamed, cleared
						// channel survives the relaunch below.
						AppState.getInstance().save();
						ChannelManager.getInstance().save();
						break;
					}
				}
				Analytics.logEvent("resetCitySuccess");
				// The relaunch happens even if no subscribed channel matched cityId.
				NavibarHomeActivity.launchWithChannel(
						fragment.getActivity(), this.cityId, true);
			} else {
				Analytics.logEvent("resetCityFailed");
				ToastUtil.showToast(
						fragment.getString(R.string.network_error),
						false);
			}
		}
	}

	@Override
	public void onTaskStarted(BaseTask response) {
	}
}
