package unnamed;

import org.json.JSONObject;

/**
 * Null-safe reads of a JSON object's values.
 */
public class JsonHelper {

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        return json == null ? defaultValue : json.optLong(key, defaultValue);
    }

    /** Null when the key is absent or null. */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }
}
