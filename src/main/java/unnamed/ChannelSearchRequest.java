/*
 * Builds the channel search call and keeps its parsed result. The constructor adds no word, so
 * setKeyword must be called before the request goes out, and getChannels stays null until a reply
 * has been read.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Channels whose name or summary holds the keyword; subscribed ones come flagged selected.
 */
public class ChannelSearchRequest extends BaseRequest2 {

    private LinkedList<Channel> channels = null;

    public ChannelSearchRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/search-channel");
        apiName = "search-channel";
    }

    public void setKeyword(String keyword) {
        config.addParam("word", ChannelListRequest.encode(keyword));
    }

    @Override
    protected void onResponse(JSONObject json) {
        // Parsing is shared with ChannelListRequest: entries that are not objects are left out,
        // and a reply without the array gives an empty list.
        channels = ChannelListRequest.parseChannels(json);
    }

    public LinkedList<Channel> getChannels() {
        return channels;
    }
}
