package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): the new-user guide. Its data,
 * guide.json beside the other data, adds the guide's channels to the store, says which channels
 * fit each role of the role screen ("role_channels", by role description) and lists the interest
 * roles of the pick-by-role screen ("interest_roles", id, name, channel ids).
 * (Guest accounts are AccountRoutes' "user/create-guest"; splash configs AppRoutes'.)
 */
public class GuideRoutes {

    /** At least this many channels, in whole rows of three, go back for a role submit. */
    private static final int MIN_SUGGESTED = 18;

    /** The roles each signed-in user submitted last. */
    static final Map<Store.User, List<String>> SUBMITTED =
            Collections.synchronizedMap(new WeakHashMap<Store.User, List<String>>());

    private static JSONObject guide;

    static void register(BackendServer s) {
        try {
            guide = new JSONObject(new String(Files.readAllBytes(new File(s.store.dataDir, "guide.json").toPath()),
                    StandardCharsets.UTF_8));
            JSONArray channels = guide.getJSONArray("channels");
            synchronized (s.store) {
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject c = channels.getJSONObject(i);
                    if (s.store.channel(c.getString("channel_id")) == null) {
                        s.store.channels.add(c);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend data guide.json", e);
        }
        s.route("guide/submit-roles", GuideRoutes::submitRoles);
        s.route("guide/role-channels", GuideRoutes::roleChannels);
    }

    /**
     * Body {"roles":[description...],"ans":[]}: the channels of those roles, selected, then other
     * channels, not selected, up to whole rows of three and at least MIN_SUGGESTED.
     */
    static Object submitRoles(Request req) throws Exception {
        if (req.json == null || req.json.optJSONArray("roles") == null) {
            throw new BackendServer.Failure(1, "missing roles");
        }
        JSONArray roles = req.json.getJSONArray("roles");
        JSONObject roleChannels = guide.getJSONObject("role_channels");
        List<String> submitted = new ArrayList<>();
        Set<String> picked = new LinkedHashSet<>();
        for (int i = 0; i < roles.length(); i++) {
            String role = roles.getString(i);
            submitted.add(role);
            JSONArray ids = roleChannels.optJSONArray(role);
            for (int j = 0; ids != null && j < ids.length(); j++) {
                picked.add(ids.getString(j));
            }
        }
        if (picked.isEmpty()) {
            throw new BackendServer.Failure(1, "no known role");
        }
        if (req.user != null) {
            SUBMITTED.put(req.user, submitted);
        }
        JSONArray out = new JSONArray();
        synchronized (req.store) {
            for (String id : picked) {
                JSONObject c = req.store.channel(id);
                if (c != null) {
                    out.put(ChannelRoutes.wire(req, c, true));
                }
            }
            int total = Math.max(MIN_SUGGESTED, (out.length() + 2) / 3 * 3);
            for (JSONObject c : req.store.channels) {
                if (out.length() >= total) {
                    break;
                }
                if (!picked.contains(c.optString("channel_id")) && !c.has("members")) {
                    out.put(ChannelRoutes.wire(req, c, false));
                }
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < out.length() / 3 * 3; i++) {
            rows.put(out.get(i));
        }
        return BackendServer.ok().put("channels", rows);
    }

    /** The interest roles with their channels; the signed-in user's subscriptions are selected. */
    static Object roleChannels(Request req) throws Exception {
        JSONArray roles = guide.getJSONArray("interest_roles");
        JSONArray out = new JSONArray();
        synchronized (req.store) {
            for (int i = 0; i < roles.length(); i++) {
                JSONObject role = roles.getJSONObject(i);
                JSONArray ids = role.getJSONArray("channels");
                JSONArray channels = new JSONArray();
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject c = req.store.channel(ids.getString(j));
                    if (c != null) {
                        channels.put(ChannelRoutes.wire(req, c,
                                req.user != null && req.user.channels.contains(ids.getString(j))));
                    }
                }
                out.put(new JSONObject().put("id", role.getString("id")).put("name", role.getString("name"))
                        .put("channels", channels));
            }
        }
        return BackendServer.ok().put("roles", out);
    }
}
