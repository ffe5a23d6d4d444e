package unnamed;

/**
 * NaviChannelFragment as the host of its ChannelPagerAdapter.
 */
class ChannelPagerCallbackImpl implements ChannelPagerCallback {
    /**
     * Holds the fragment for as long as the adapter keeps this callback.
     */
    final NaviChannelFragment fragment;

    ChannelPagerCallbackImpl(NaviChannelFragment fragment) {
        this.fragment = fragment;
    }
}
