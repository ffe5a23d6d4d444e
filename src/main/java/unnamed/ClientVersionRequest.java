/*
 * Asks for the latest android child client version and parses result.latest_version into an
 * UpdateInfo that getLatestVersion returns; it is null until a reply parses.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVersionRequest extends BaseRequest2 {

	private UpdateInfo latestVersion = null;

	public ClientVersionRequest(RequestCallback2 callback) {
		this(callback, null);
	}

	public ClientVersionRequest(RequestCallback2 callback,
			RequestCallback readRequestCallback) {
		super(callback, readRequestCallback);
		config = new ApiConfig("config/client-version");
		apiName = "client-version";
		config.addParam("type", "android");
		config.addParam("appid", "child");
	}

	@Override
	protected void onResponse(JSONObject json) {
		if (json != null) {
			// A reply without result or latest_version throws JSONException, which is only
			// printed, so latestVersion keeps its earlier value.
			try {
				JSONObject result = json.getJSONObject("result");
				JSONObject latest = result.getJSONObject("latest_version");
				latestVersion = UpdateInfo.parse(latest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public UpdateInfo getLatestVersion() {
		return latestVersion;
	}
}
