package unnamed;

/**
 * A channel's strategy, told when new news came into the channel (Channel.applyStrategy).
 */
public interface ChannelListener {
	/**
	 * Called after the new news was added to the channel.
	 */
	void onChannelChanged();
}
