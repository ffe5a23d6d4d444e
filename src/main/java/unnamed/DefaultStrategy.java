package unnamed;

/**
 * The strategy of a channel that no list shows: nothing to do.
 */
public class DefaultStrategy implements ChannelListener {

	/**
	 * Empty, so callers can call it without a null check.
	 */
	@Override
	public void onChannelChanged() {
	}
}
