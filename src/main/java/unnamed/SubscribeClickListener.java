package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

/**
 * The subscribe button of a related channel row: subscribes the channel, and the row shows it as
 * booked once the server has added it.
 */
class SubscribeClickListener implements View.OnClickListener, SubscribeCallback {

    final ChannelViewHolder holder;

    SubscribeClickListener(ChannelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Only a channel that is present and not featured is sent. featured marks a channel as
        // booked.
        if (holder.channel != null && !holder.channel.featured) {
            ChannelManager.getInstance().subscribe("comment", this, holder.channel.toChannel());
        }
    }

    @Override
    public void onResult(int code, Channel... channels) {
        if (code == 0) {
            // Set only on code 0, so the row changes once the server has added the channel. Any
            // other code keeps the button and shows a network error.
            holder.channel.featured = true;
            holder.updateSubscribeState();
        } else {
            ToastUtil.showToast(R.string.network_error, false);
        }
    }
}
