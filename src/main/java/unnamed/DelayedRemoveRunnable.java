package unnamed;

import android.view.View;

/**
 * Takes a channel out of the editor's grid once its zoom-out has played, and tells the grid's
 * listener.
 */
class DelayedRemoveRunnable implements Runnable {

    final ChannelItemClickListener2 owner;
    final Channel channel;
    final int position;
    final View source;

    DelayedRemoveRunnable(ChannelItemClickListener2 owner, Channel channel, int position, View source) {
        this.owner = owner;
        this.channel = channel;
        this.position = position;
        this.source = source;
    }

    @Override
    public void run() {
        // Removes by channel object; position is only passed on to the listener.
        owner.owner.getChannels().remove(channel);
        if (owner.owner.sortListener != null) {
            owner.owner.sortListener.onChannelAction(channel, position);
        }
        // Refreshes last, once both the list and the listener reflect the removal.
        owner.owner.notifyDataSetChanged();
    }
}
