/*
 * Requests guide/role-channels and, in onResponse, turns each object in the reply's "roles" array
 * into a CategoryChannel holding its id, name, image, category and parsed channels; the list is
 * stored only after the whole array has been read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the interest roles of the pick-by-role screen, each with its channels:
 * {"roles":[{"id","name","channels":[channel...]}...]}.
 */
public class RoleChannelsResponse extends BaseRequest2 {
    private List<CategoryChannel> roles = null;

    public RoleChannelsResponse(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("guide/role-channels");
        apiName = "role-channels";
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("roles");
        // With no "roles" array the field is left unchanged, so on a first reply getChannels still
        // returns null rather than an empty list.
        if (array == null) {
            return;
        }
        List<CategoryChannel> list = new ArrayList<CategoryChannel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped without a placeholder, so list positions
            // need not match array positions.
            if (item == null) {
                continue;
            }
            CategoryChannel role = new CategoryChannel();
            role.id = item.optString("id", null);
            role.name = item.optString("name", null);
            role.imageUrl = item.optString("image", null);
            role.category = item.optString("category", null);
            JSONArray channels = item.optJSONArray("channels");
            // The null check sits in the loop condition, so a role with no "channels" array is
            // still added, with no channels parsed.
            for (int j = 0; channels != null && j < channels.length(); j++) {
                JSONObject c = channels.optJSONObject(j);
                // Non-object entries, and entries for which Channel.parse returns null, are
                // dropped.
                Channel channel = c == null ? null : Channel.parse(c);
                if (channel != null) {
                    role.channels.add(channel);
                }
            }
            list.add(role);
        }
        // The field is set only after the loop, so a partly built list is never exposed through
        // it.
        roles = list;
    }

    /** The roles with their channels; null until a reply with a "roles" list has been read. */
    public List<CategoryChannel> getChannels() {
        return roles;
    }
}
