package unnamed;

/**
 * An event about one channel, posted on EventBusManager.
 */
public class ChannelEvent2 {
    private final String channelId;

    /**
     * Fixed at construction; subclasses add what else changed.
     */
    public ChannelEvent2(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
