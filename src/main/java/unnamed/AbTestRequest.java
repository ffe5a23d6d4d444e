package unnamed;

import com.wellatro.child.HipuApplication;

import org.json.JSONObject;

/**
 * Sends the device's client id for an A/B test config; the reply's bucket_id and smart_prefetch
 * are kept for ExperimentListener.
 */
public class AbTestRequest extends BaseRequest2
{
	int bucketId;
	int smartPrefetch;

	public AbTestRequest(RequestCallback2 callback)
	{
		this(callback, null);
	}

	public AbTestRequest(RequestCallback2 callback,
			RequestCallback readRequestCallback)
	{
		super(callback, readRequestCallback);
		config = new ApiConfig("config/abtest");
		apiName = "abtest";
		config.addParam("type", "android");
		config.addParam("appid", "child");
		// Client id, unlike the IMEI used elsewhere, identifies the device here.
		config.addParam("deviceid", HipuApplication.getInstance().getClientId());
	}

	@Override
	protected void onResponse(JSONObject json)
	{
		bucketId = json.optInt("bucket_id", 0);
		smartPrefetch = json.optInt("smart_prefetch", 0);
	}
}
