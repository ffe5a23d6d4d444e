package unnamed;

import org.json.JSONObject;

/**
 * The newest client version the server offers ("latest_version" of config/client-version).
 */
public class UpdateInfo {
    public String version;
    public String description;
    public String downloadUrl;
    /** When set, versions older than forceVersion must update. */
    public boolean forceUpdate;
    public String forceVersion;

    public static UpdateInfo parse(JSONObject json) {
        UpdateInfo info = new UpdateInfo();
        // Missing keys give null for version, download URL and force version, an empty description
        // and no forced update.
        info.version = json.optString("version", null);
        info.description = json.optString("description", "");
        info.downloadUrl = json.optString("download_url", null);
        info.forceUpdate = json.optBoolean("force_update", false);
        info.forceVersion = json.optString("force_version", null);
        return info;
    }
}
