/*
 * A Channel whose type is "group" and which holds its own member channels. parse reads the common
 * fields with parseFields, then the group's own fields and members.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of channels, shown as one tab. The default groups are "g0" (my_life) and "g1" (my_work).
 */
public class ChannelGroup extends Channel {

	public String groupType = null;
	public ArrayList<Channel> channels = new ArrayList<Channel>();

	public ChannelGroup() {
		// Set in the constructor, so every group, parsed or built in code, has the type "group".
		type = "group";
	}

	public static ChannelGroup parse(JSONObject jsonGroup) {
		ChannelGroup group = new ChannelGroup();
		parseFields(jsonGroup, group);
		// When the id is still null or empty after parseFields, "group_id" is used instead.
		if (group.id == null || group.id.length() == 0) {
			group.id = jsonGroup.optString("group_id", null);
		}
		group.groupType = jsonGroup.optString("group_type", null);
		JSONArray members = jsonGroup.optJSONArray("channels");
		if (members != null) {
			for (int i = 0; i < members.length(); i++) {
				JSONObject member = members.optJSONObject(i);
				// Entries that are not objects are skipped; the members are parsed with
				// Channel.parse and kept in reply order.
				if (member != null) {
					group.channels.add(Channel.parse(member));
				}
			}
		}
		return group;
	}
}
