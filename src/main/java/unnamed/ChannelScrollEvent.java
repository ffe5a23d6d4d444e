package unnamed;

/**
 * The news list of a channel should refresh and jump to a position.
 */
public class ChannelScrollEvent extends ChannelEvent2 {
    /**
     * The list position to jump to after the refresh.
     */
    private final int position;

    public ChannelScrollEvent(String channelId, int position) {
        super(channelId);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
