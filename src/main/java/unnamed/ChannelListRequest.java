package unnamed;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recommended channels. mode 0 is the app, 2 the user guide; from names the screen ("navigator",
 * "group", "search", "navigator_search", "user_guide"); word is null, a group id or the id of the
 * channel being read. The reply's "channels" array holds them in the wire format of Channel.parse.
 */
public class ChannelListRequest extends BaseRequest2 {

    private LinkedList<Channel> channels = null;

    public ChannelListRequest(RequestCallback2 callback, int mode, String from, String word) {
        super(callback, null);
        config = new ApiConfig("channel/recommend-channels");
        apiName = "recommend-channels";
        config.addParam("mode", mode);
        config.addParam("from", from);
        // An empty or null word sends no "word" parameter.
        if (!TextUtils.isEmpty(word)) {
            config.addParam("word", encode(word));
        }
    }

    public void setLimit(int limit) {
        config.addParam("limit", limit);
    }

    @Override
    protected void onResponse(JSONObject json) {
        channels = parseChannels(json);
    }

    public LinkedList<Channel> getChannels() {
        return channels;
    }

    /**
     * The "channels" array of a reply; entries that do not parse are left out.
     */
    static LinkedList<Channel> parseChannels(JSONObject json) {
        LinkedList<Channel> list = new LinkedList<Channel>();
        JSONArray array = json.optJSONArray("channels");
        // A missing array gives an empty list, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(Channel.parse(item));
            }
        }
        return list;
    }

    /**
     * The ids of the channels that have one, comma-separated.
     */
    static String joinIds(List<Channel> channels) {
        // Example: ids "a", null and "b" give "a,b"; channels without an id add no comma.
        StringBuilder sb = new StringBuilder();
        for (Channel channel : channels) {
            if (channel != null && !TextUtils.isEmpty(channel.id)) {
                sb.append(sb.length() > 0 ? "," : "").append(channel.id);
            }
        }
        return sb.toString();
    }

    static String encode(String value) {
        try {
            // Java always supports UTF-8, so the raw-value fallback is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
