package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): channels and the signed-in
 * user's subscriptions. Channels are sent in the wire format Channel.parse reads (channel_id,
 * name, type, image, bookcount, tag, summary, selected). Adding a name that is no channel creates
 * a keyword channel whose news list is a word search.
 */
public class ChannelRoutes {

    static void register(BackendServer s) {
        s.route("channel/user-channels", req -> BackendServer.ok().put("channels", channelsOf(req, req.needUser())));
        s.route("channel/recommend-channels", ChannelRoutes::recommend);
        s.route("channel/search-channel", ChannelRoutes::search);
        s.route("channel/add-channels", ChannelRoutes::add);
        s.route("channel/delete-channels", ChannelRoutes::delete);
        s.route("channel/reorder-channels", ChannelRoutes::reorder);
        s.route("channel/create-group", ChannelRoutes::createGroup);
        s.route("channel/edit-group", ChannelRoutes::editGroup);
        s.route("channel/rename-group", ChannelRoutes::editGroup);
        s.route("channel/delete-group", ChannelRoutes::deleteGroup);
        s.route("channel/category-channels", ChannelRoutes::category);
        s.route("contents/internal-report", ChannelRoutes::internalReport);
    }

    static JSONObject wire(Request req, JSONObject channel, boolean selected) throws Exception {
        JSONObject o = new JSONObject(channel.toString());
        if (channel.has("image")) {
            o.put("image", Store.imageUrl(req.origin, channel.optString("image")));
        }
        o.put("selected", selected);
        // A group carries its members under "channels" (ChannelGroup.parse).
        JSONArray members = channel.optJSONArray("members");
        if (members != null) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < members.length(); i++) {
                JSONObject c = req.store.channel(members.getString(i));
                if (c != null) {
                    list.put(wire(req, c, req.user != null && req.user.channels.contains(c.optString("channel_id"))));
                }
            }
            o.remove("members");
            o.put("channels", list);
        }
        return o;
    }

    /** The user's subscribed channels, in order. */
    static JSONArray channelsOf(Request req, Store.User u) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (req.store) {
            for (String id : u.channels) {
                JSONObject c = req.store.channel(id);
                if (c != null) {
                    out.put(wire(req, c, true));
                }
            }
        }
        return out;
    }

    /**
     * All channels, subscribed ones flagged selected; limit caps. The app's word is the id of the
     * channel being read (-999 on the home page) or of the group being filled, never a search text.
     */
    static Object recommend(Request req) throws Exception {
        return BackendServer.ok().put("channels", match(req, "", req.intParam("limit", 100)));
    }

    static Object search(Request req) throws Exception {
        return BackendServer.ok().put("channels", match(req, req.need("word"), req.intParam("limit", 100)));
    }

    private static JSONArray match(Request req, String word, int limit) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (req.store) {
            for (JSONObject c : req.store.channels) {
                if (out.length() < limit && !c.has("members") && (c.optString("name") + c.optString("summary")).contains(word)) {
                    out.put(wire(req, c, req.user != null && req.user.channels.contains(c.optString("channel_id"))));
                }
            }
        }
        return out;
    }

    /**
     * The channel categories (the channels' tags, as the explore page shows them) and the channels
     * of category_id, or of the first category when it names none.
     */
    static Object category(Request req) throws Exception {
        Map<String, JSONObject> categories = new LinkedHashMap<>();
        JSONArray channels = new JSONArray();
        synchronized (req.store) {
            for (JSONObject c : req.store.channels) {
                String tag = c.optString("tag");
                if (!c.has("members") && !tag.isEmpty() && !categories.containsKey(tag)) {
                    categories.put(tag, new JSONObject().put("id", tag).put("name", ExploreRoutes.tagName(tag))
                            .put("image", Store.imageUrl(req.origin, c.optString("image", "gray"))));
                }
            }
            String id = req.param("category_id", "");
            if (!categories.containsKey(id)) {
                id = categories.isEmpty() ? "" : categories.keySet().iterator().next();
            }
            for (JSONObject c : req.store.channels) {
                if (!id.isEmpty() && !c.has("members") && c.optString("tag").equals(id)) {
                    channels.put(wire(req, c, req.user != null && req.user.channels.contains(c.optString("channel_id"))));
                }
            }
            return BackendServer.ok().put("categories", new JSONArray(new ArrayList<>(categories.values())))
                    .put("category_id", id).put("channels", channels);
        }
    }

    /** An internal report on a doc (the ids of the ticked options), kept with the feedback. */
    static Object internalReport(Request req) throws Exception {
        JSONObject entry = new JSONObject().put("report", req.param("options", ""))
                .put("docid", req.param("docid", "")).put("date", Store.now());
        synchronized (req.store) {
            req.store.feedbackLog.add(entry);
        }
        return BackendServer.ok();
    }

    /**
     * channel_ids and/or names (comma-separated); replies the added channels with their ids. The
     * guide's pick (source user_guide) is answered with the user's whole list, which the guide
     * takes as the new account's channels: the default groups and the local channel first.
     */
    static Object add(Request req) throws Exception {
        Store.User u = req.needUser();
        JSONArray added = new JSONArray();
        synchronized (req.store) {
            List<JSONObject> found = new ArrayList<>();
            for (String id : req.listParam("channel_ids")) {
                JSONObject c = req.store.channel(id);
                if (c == null) {
                    throw new BackendServer.Failure(1, "no channel " + id);
                }
                found.add(c);
            }
            for (String name : req.listParam("names")) {
                found.add(byName(req.store, name));
            }
            for (JSONObject c : found) {
                String id = c.getString("channel_id");
                if (!u.channels.contains(id)) {
                    u.channels.add(id);
                }
                added.put(wire(req, c, true));
            }
        }
        return BackendServer.ok().put("channels", "user_guide".equals(req.param("source")) ? channelsOf(req, u) : added);
    }

    private static JSONObject byName(Store store, String name) throws Exception {
        for (JSONObject c : store.channels) {
            if (c.optString("name").equals(name)) {
                return c;
            }
        }
        JSONObject c = new JSONObject().put("channel_id", "k" + store.nextId()).put("name", name)
                .put("type", "media").put("image", "gray").put("bookcount", "1").put("word", name);
        store.channels.add(c);
        return c;
    }

    static Object delete(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            u.channels.removeAll(req.listParam("channel_ids"));
        }
        return BackendServer.ok().put("channels", channelsOf(req, u));
    }

    /** The new order of the user's channels; ids not subscribed are ignored, missing ones kept last. */
    static Object reorder(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            List<String> order = new ArrayList<>();
            for (String id : req.listParam("channel_ids")) {
                if (u.channels.contains(id) && !order.contains(id)) {
                    order.add(id);
                }
            }
            for (String id : u.channels) {
                if (!order.contains(id)) {
                    order.add(id);
                }
            }
            u.channels.clear();
            u.channels.addAll(order);
        }
        return BackendServer.ok().put("channels", channelsOf(req, u));
    }

    /**
     * A group is kept with the channels (id "g" + number, "members" the ids, "owner" the user) and
     * subscribed by the user who made it, after parent_id when given.
     */
    static Object createGroup(Request req) throws Exception {
        Store.User u = req.needUser();
        JSONObject group;
        synchronized (req.store) {
            group = new JSONObject().put("channel_id", "g" + req.store.nextId()).put("name", req.need("name"))
                    .put("type", "group").put("owner", u.id).put("members", new JSONArray(req.listParam("channel_ids")));
            req.store.channels.add(group);
            int at = u.channels.indexOf(req.param("parent_id", ""));
            u.channels.add(at < 0 ? u.channels.size() : at + 1, group.getString("channel_id"));
        }
        return BackendServer.ok().put("group", wire(req, group, true));
    }

    /** Renames a group of the user and, when channel_ids is sent (edit-group), sets its members. */
    static Object editGroup(Request req) throws Exception {
        JSONObject group;
        synchronized (req.store) {
            group = groupOf(req);
            if (req.param("name") != null) {
                group.put("name", req.need("name"));
            }
            if (req.param("channel_ids") != null) {
                group.put("members", new JSONArray(req.listParam("channel_ids")));
            }
        }
        return BackendServer.ok().put("group", wire(req, group, true));
    }

    static Object deleteGroup(Request req) throws Exception {
        synchronized (req.store) {
            JSONObject group = groupOf(req);
            req.store.channels.remove(group);
            req.user.channels.remove(group.getString("channel_id"));
        }
        return BackendServer.ok().put("channels", channelsOf(req, req.user));
    }

    /** Whether the channel is a group (its news are its members') that holds channelId. */
    static boolean isMember(JSONObject group, String channelId) {
        JSONArray members = group.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.optString(i).equals(channelId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject groupOf(Request req) throws Exception {
        Store.User u = req.needUser();
        JSONObject group = req.store.channel(req.need("group_id"));
        if (group == null || !group.has("members") || group.optInt("owner") != u.id) {
            throw new BackendServer.Failure(1, "no group " + req.param("group_id"));
        }
        return group;
    }
}
