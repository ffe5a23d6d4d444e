/*
 * Listener of the splash-config request: when the task finishes it checks the transport result,
 * the API result and the JSON, builds one SplashConfig per "splash" entry and passes the whole
 * array to SplashScreenManager.updateSplashConfigs; start and cancel events are ignored.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the splash-config reply ({"splash":[...]}) into SplashConfigs and hands them to
 * SplashScreenManager, which stores them and downloads their images.
 */
public class SplashConfigCallback implements RequestCallback2 {

    public SplashConfigCallback() {
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        BaseRequestTask request = (BaseRequestTask) task;
        JSONObject json = request.getJson();
        // On any of these failures it only logs a warning and returns, and updateSplashConfigs is
        // not called.
        if (!request.getResult().isSuccess() || !request.getApiResult().isSuccess() || json == null) {
            Logger2.warn(SplashScreenManager.TAG, "splash config not loaded");
            return;
        }
        JSONArray array = json.optJSONArray("splash");
        // A missing array gives a count of 0, so an empty array is still handed on.
        int count = array == null ? 0 : array.length();
        SplashConfig[] configs = new SplashConfig[count];
        for (int i = 0; i < count; i++) {
            JSONObject o = array.optJSONObject(i);
            SplashConfig config = new SplashConfig();
            // A non-object entry still yields a default SplashConfig, which keeps array positions
            // aligned with the reply.
            if (o != null) {
                config.id = o.optLong("id");
                config.key = o.optString("key", null);
                config.imageUrl = o.optString("image", null);
                config.actionType = o.optInt("action_type");
                config.clickUrl = o.optString("click_url", null);
                // max_show_count defaults to 3 when absent; the other numbers default to 0 and the
                // strings to null.
                config.maxShowCount = o.optInt("max_show_count", 3);
                config.showInterval = o.optLong("show_interval");
                config.adId = o.optLong("aid");
                config.source = o.optString("source", null);
                config.channelId = o.optString("channel_id", null);
                config.channelName = o.optString("channel_name", null);
                config.channelType = o.optString("channel_type", null);
                config.docId = o.optString("docid", null);
            }
            configs[i] = config;
        }
        SplashScreenManager.updateSplashConfigs(configs);
    }

    @Override
    public void onCancel() {
    }
}
