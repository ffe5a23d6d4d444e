package unnamed;

import android.text.TextUtils;

/**
 * Shows the tip of a channel just selected on the home pager: its summary, while the page is
 * still the one shown.
 */
class ChannelTipTask implements Runnable {
    final NaviChannelFragment fragment;
    final Channel channel;

    ChannelTipTask(NaviChannelFragment fragment, Channel channel) {
        this.fragment = fragment;
        this.channel = channel;
    }

    @Override
    public void run() {
        // This task runs later, so the user may have left the page or the activity. The tip shows
        // only while the channel is still current.
        if (fragment.getActivity() != null && channel.id.equals(fragment.getCurrentChannelId())
                && !TextUtils.isEmpty(channel.summary)) {
            ToastUtil.showToast(channel.summary, true);
        }
    }
}
