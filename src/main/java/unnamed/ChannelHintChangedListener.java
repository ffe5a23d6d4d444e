package unnamed;

/**
 * Told of the search hint that a channel's news list reply carries.
 */
public interface ChannelHintChangedListener {
    /**
     * Called with the hint from a channel's news list reply.
     */
    void onHintChanged(String hint);
}
