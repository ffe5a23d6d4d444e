package unnamed;

import org.json.JSONObject;

/**
 * Fetches the explore page: header carousel, rank tabs, cards, recommended channels and channel
 * lists, for the channel the user came from.
 */
public class ExploreDataRequest extends BaseRequest2 {

    private ExploreChannelList data = null;

    public ExploreDataRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/explore-data");
        apiName = "explore-data";
    }

    public void setChannelId(String channelId) {
        // Without a channel id, the parameter is left out.
        if (channelId != null) {
            config.addParam("channel_id", channelId);
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        // Stays null until a reply is parsed; ExploreDataCallback treats null data as a failure.
        data = ExploreChannelList.fromJson(json);
    }

    public ExploreChannelList getData() {
        return data;
    }
}
