package unnamed;

import com.wellatro.child.HipuApplication;

import org.json.JSONObject;

/**
 * Sends the device's client id for an A/B test config; the reply is currently not parsed.
 */
public class AbTestRequest extends BaseRequest2
{

	public AbTestRequest(RequestCallback2 callback)
	{
		this(callback, null);
	}

	public AbTestRequest(RequestCallback2 callback,
			RequestCallback readRequestCallback)
	{
		super(callback, readRequestCallback);
		apiConfig = new ApiConfig("config/abtest");
		requestName = "abtest";
		apiConfig.addParam("type", "android");
		apiConfig.addParam("appid", "child");
		// Client id, unlike the IMEI used elsewhere, identifies the device here.
		apiConfig.addParam("deviceid", HipuApplication.getInstance().getClientId());
	}

	@Override
	protected void parseResponse(JSONObject json)
	{
	}
}
