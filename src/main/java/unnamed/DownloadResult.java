package unnamed;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The user's subscribed channels, fetched for the offline download screen when none are stored.
 */
public class DownloadResult extends BaseRequest2 {

    private LinkedList<Channel> channels = null;

    public DownloadResult(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/user-channels");
        apiName = "user-channels";
    }

    @Override
    protected void onResponse(JSONObject json) {
        // Stays null until a reply has been parsed; each new reply replaces the list.
        channels = ChannelListRequest.parseChannels(json);
    }

    /**
     * Null before any reply arrives.
     */
    public LinkedList<Channel> getChannels() {
        return channels;
    }
}
