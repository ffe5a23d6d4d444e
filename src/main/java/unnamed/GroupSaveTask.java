package unnamed;

import java.util.List;

import org.json.JSONObject;

/**
 * Creates, edits or renames one of the user's groups on the server (paths channel/create-group,
 * edit-group, rename-group). The reply holds the group as saved, under "group".
 */
public class GroupSaveTask extends BaseRequest2 {

    private ChannelGroup group = null;

    /**
     * action is "create-group", "edit-group" or "rename-group".
     */
    public GroupSaveTask(RequestCallback2 callback, String action) {
        super(callback, null);
        config = new ApiConfig("channel/" + action);
        apiName = action;
    }

    /**
     * Any argument may be null: only the given ones are sent.
     */
    public void setGroup(String groupId, String name, String parentId, List<Channel> channels) {
        if (groupId != null) {
            config.addParam("group_id", groupId);
        }
        if (name != null) {
            config.addParam("name", ChannelListRequest.encode(name));
        }
        if (parentId != null) {
            config.addParam("parent_id", parentId);
        }
        if (channels != null) {
            config.addParam("channel_ids", ChannelListRequest.joinIds(channels));
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONObject saved = json.optJSONObject("group");
        if (saved != null) {
            group = ChannelGroup.parse(saved);
        }
    }

    public ChannelGroup getGroup() {
        return group;
    }
}
