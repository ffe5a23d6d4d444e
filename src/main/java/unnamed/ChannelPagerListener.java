package unnamed;

/**
 * Told by ChannelPagerAdapter after its channel list was rebuilt.
 */
public interface ChannelPagerListener {
    /**
     * Called only after the rebuild, so the new list is already readable.
     */
    void onChannelsChanged();
}
