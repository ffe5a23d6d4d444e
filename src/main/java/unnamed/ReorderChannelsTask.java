package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the full new order of the user's channels; the reply is the server's list in that order.
 */
public class ReorderChannelsTask extends BaseRequest2 {

    private LinkedList<Channel> channels = null;

    public ReorderChannelsTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/reorder-channels");
        apiName = "reorder-channels";
    }

    public void setChannels(ArrayList<Channel> channels) {
        // Ids go in the list's order, and the whole list is sent each time.
        config.addParam("channel_ids", ChannelListRequest.joinIds(channels));
    }

    @Override
    protected void onResponse(JSONObject json) {
        // getChannels() stays null until a reply has been read.
        channels = ChannelListRequest.parseChannels(json);
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
