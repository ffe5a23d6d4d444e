package unnamed;

import android.text.TextUtils;

/**
 * Unsubscribes the user from the channels (and groups) with the given ids on the server.
 */
public class DeleteChannelsTask extends BaseRequest2 {

    public DeleteChannelsTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/delete-channels");
        apiName = "delete-channels";
    }

    public void setChannelIds(String[] ids) {
        // Ids go as one comma-joined value: {"a","b"} becomes "a,b".
        config.addParam("channel_ids", TextUtils.join(",", ids));
    }
}
