/*
 * Sends the recommend-apps call for the "child" app id and turns the reply's result array into one
 * AppInfo per element, read through getAppList.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recommended apps ("app/recommend-apps"): result [{name, description, icon, package_name,
 * download_url}].
 */
public class AppListRequest extends BaseRequest2 {
    private AppInfo[] appList;

    public AppListRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("app/recommend-apps");
        apiName = "recommend-apps";
        config.addParam("appid", "child");
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONArray result = json.optJSONArray("result");
        // Without a result array appList stays null, so callers must check it.
        if (result == null) {
            return;
        }
        appList = new AppInfo[result.length()];
        for (int i = 0; i < result.length(); i++) {
            JSONObject o = result.optJSONObject(i);
            AppInfo app = new AppInfo();
            // An element that is not an object still yields an empty AppInfo, keeping the array
            // the same length and order as the reply.
            if (o != null) {
                app.name = JsonHelper.getString(o, "name");
                app.description = JsonHelper.getString(o, "description");
                app.iconUrl = JsonHelper.getString(o, "icon");
                app.packageName = JsonHelper.getString(o, "package_name");
                app.downloadUrl = JsonHelper.getString(o, "download_url");
            }
            appList[i] = app;
        }
    }

    /** Null when the reply held no list. */
    public AppInfo[] getAppList() {
        return appList;
    }
}
