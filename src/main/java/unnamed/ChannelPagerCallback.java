package unnamed;

/**
 * The host of a ChannelPagerAdapter, which the adapter keeps (it calls nothing on it yet).
 */
public interface ChannelPagerCallback {
}
