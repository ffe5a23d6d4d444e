package unnamed;

/**
 * Deletes one of the user's groups on the server.
 */
public class GroupDeleteTask extends BaseRequest2 {

    public GroupDeleteTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("channel/delete-group");
        apiName = "delete-group";
    }

    public void setGroupId(String groupId) {
        // Becomes part of the config, so it must be set before the request runs.
        config.addParam("group_id", groupId);
    }
}
