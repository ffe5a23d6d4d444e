package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): settings-area routes, i.e. the
 * local city channel and the recommended apps.
 */
public class SettingsRoutes {

    static void register(BackendServer s) {
        s.route("channel/reset-city", SettingsRoutes::resetCity);
        s.route("app/recommend-apps", SettingsRoutes::recommendApps);
    }

    /**
     * city_channel_id, city_name and channel_id: the user's local channel channel_id shows that
     * city from now on. With city_channel_id only: the city chosen for it (or none).
     */
    static Object resetCity(Request req) throws Exception {
        Store.User u = req.needUser();
        String cityId = req.need("city_channel_id");
        String channelId = req.param("channel_id");
        JSONObject channel = new JSONObject();
        synchronized (req.store) {
            if (channelId != null) {
                u.localCities.put(channelId, new String[] {cityId, req.need("city_name")});
                channel.put("channel_id", channelId).put("city_id", cityId).put("name", req.param("city_name"));
            } else {
                for (java.util.Map.Entry<String, String[]> e : u.localCities.entrySet()) {
                    if (e.getValue()[0].equals(cityId)) {
                        channel.put("channel_id", e.getKey()).put("city_id", cityId).put("name", e.getValue()[1]);
                    }
                }
            }
        }
        return BackendServer.ok().put("channel", channel);
    }

    /** config.json's recommend_apps, icons served by this server. */
    static Object recommendApps(Request req) throws Exception {
        JSONArray apps = req.store.config.optJSONArray("recommend_apps");
        JSONArray result = new JSONArray();
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
            app.put("icon", Store.imageUrl(req.origin, app.getString("icon")));
            result.put(app);
        }
        return BackendServer.ok().put("result", result);
    }
}
