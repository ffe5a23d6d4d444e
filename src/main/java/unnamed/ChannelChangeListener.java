package unnamed;

/**
 * Told by ChannelManager after the user's channel list changed.
 */
public interface ChannelChangeListener {
	/**
	 * ChannelManager calls this on the main thread, posted after the change.
	 */
	void onDataChanged();
}
