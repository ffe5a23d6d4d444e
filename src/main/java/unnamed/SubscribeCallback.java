package unnamed;

/**
 * Result of ChannelManager.subscribe: code 0 is success, the channels are the ones added.
 */
public interface SubscribeCallback {
	/**
	 * Code -1 means the request itself failed. In that case channels are the requested ones.
	 */
	void onResult(int code, Channel... channels);
}
