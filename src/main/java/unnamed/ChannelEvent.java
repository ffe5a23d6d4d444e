package unnamed;

/**
 * A channel was subscribed or changed; news lists of other channels refresh.
 */
public class ChannelEvent extends ChannelEvent2 {
    private final String channelName;
    private final boolean subscribed;

    /**
     * channelId goes to ChannelEvent2; name and subscribed flag belong to this event.
     */
    public ChannelEvent(String channelId, String channelName, boolean subscribed) {
        super(channelId);
        this.channelName = channelName;
        this.subscribed = subscribed;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
