/*
 * Collects the channels to subscribe through one of the two setChannels overloads, then keeps the
 * channel list parsed from the reply in onResponse for getAddedChannels.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Subscribes the user to channels on the server: by id, or by name for a keyword channel that has
 * no id yet. The reply lists the added channels with their ids.
 */
public class AddChannelsTask extends BaseRequest2 {

    /**
     * Null until a reply has been parsed.
     */
    private LinkedList<Channel> addedChannels = null;

    public AddChannelsTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/add-channels");
        apiName = "add-channels";
    }

    public void setChannels(ArrayList<Channel> channels, String source) {
        StringBuilder names = new StringBuilder();
        for (Channel channel : channels) {
            if (TextUtils.isEmpty(channel.id) && !TextUtils.isEmpty(channel.name)) {
                // Only channels that lack an id but have a name go into names, each encoded and
                // comma-separated, so a channel with an id is never sent by name.
                names.append(names.length() > 0 ? "," : "").append(ChannelListRequest.encode(channel.name));
            }
        }
        config.addParam("channel_ids", ChannelListRequest.joinIds(channels));
        // The parameter is set even when no channel qualified, with an empty value.
        config.addParam("names", names);
        config.addParam("source", source);
    }

    public void setChannels(String[] ids, String source) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                // Null or empty ids are skipped, and the comma is added only after the first kept
                // id, so {"a", null, "b"} becomes "a,b".
                sb.append(sb.length() > 0 ? "," : "").append(id);
            }
        }
        config.addParam("channel_ids", sb);
        config.addParam("source", source);
    }

    @Override
    protected void onResponse(JSONObject json) {
        addedChannels = ChannelListRequest.parseChannels(json);
    }

    public LinkedList<Channel> getAddedChannels() {
        return addedChannels;
    }
}
