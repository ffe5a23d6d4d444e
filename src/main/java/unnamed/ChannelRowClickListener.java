package unnamed;

import android.view.View;

/**
 * A tap on a related channel row opens that channel's news list.
 */
class ChannelRowClickListener implements View.OnClickListener {

    final ChannelViewHolder holder;

    ChannelRowClickListener(ChannelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The holder decides which channel opens; this listener holds no channel of its own.
        holder.openChannel();
    }
}
