package unnamed;

import org.json.JSONObject;

/**
 * Asks the backend for the splash screen configuration of an ad source; the reply is kept for
 * the listener (getJson).
 */
public class BaseRequestTask extends BaseRequest2 {
    private JSONObject json;

    /**
     * The endpoint and api name are fixed; setRange adds the only parameters.
     */
    public BaseRequestTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("config/splash-config");
        apiName = "splash-config";
    }

    public void setRange(int adSource, int adPreload) {
        config.addParam("ad_source", adSource);
        config.addParam("ad_preload", adPreload);
    }

    @Override
    protected void onResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * Null until a reply arrives, or when the request failed.
     */
    public JSONObject getJson() {
        return json;
    }
}
