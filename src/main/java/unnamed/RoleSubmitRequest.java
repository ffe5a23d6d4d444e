package unnamed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the roles picked in the guide ({"roles":[description...],"ans":[]}) and reads back the
 * channels suggested for them, each with its "selected" flag.
 */
public class RoleSubmitRequest extends BaseRequest2 {
    /**
     * Starts empty, so the body is "{}" if setParams is never called.
     */
    private JSONObject params = new JSONObject();
    private LinkedList<Channel> channels = null;

    public RoleSubmitRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("guide/submit-roles");
        config.setMethod("POST");
        apiName = "submit-roles";
        bodyRequired = true;
    }

    public void setParams(JSONObject params) {
        // Kept by reference, so later changes to the object are still sent. A null object makes
        // writeBody throw.
        this.params = params;
    }

    @Override
    protected void writeBody(OutputStream out) {
        try {
            // Java always supports UTF-8, so the catch exists only for the checked exception.
            writeBytes(out, params.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger2.error(apiName, e.toString());
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("channels");
        if (array == null) {
            // Without "channels", the previous result (null at first) is kept.
            return;
        }
        LinkedList<Channel> list = new LinkedList<Channel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Non-object entries and channels that Channel.parse rejects are dropped; the rest
            // keep their order.
            Channel channel = item == null ? null : Channel.parse(item);
            if (channel != null) {
                list.add(channel);
            }
        }
        channels = list;
    }

    /** The suggested channels; null until a reply with a "channels" list has been read. */
    public LinkedList<Channel> getChannels() {
        return channels;
    }
}
