package unnamed;

/**
 * Told by the channel editor's grid after a channel was removed from it.
 */
public interface ChannelActionListener {
    /**
     * Called after the removal, so the grid no longer holds channel.
     */
    void onChannelAction(Channel channel, int position);
}
