package unnamed;

import com.wellatro.child.HipuApplication;

import org.json.JSONObject;

/**
 * Base for ad event reports; subclasses pick the API path, and the response is kept unparsed.
 */
public abstract class AdReport extends BaseRequest2
{
	private JSONObject response;

	public AdReport(String api, RequestCallback2 succCallback,
			RequestCallback errorCallback)
	{
		super(succCallback, errorCallback);
		apiConfig = new ApiConfig(api);
		isReport = true;
		apiConfig.addParam("dc", AppInfo.getDc());
		requestName = "adReport";
	}

	/**
	 * Landing report is an ad report with the fixed event "landing_page" plus channel id and
	 * document id.
	 */
	public void addLandingParams(AdData ad, long cid, String docId)
	{
		addAdParams(ad, "landing_page");
		apiConfig.addParam("cid", cid);
		apiConfig.addParam("url", docId);
	}

	public void addAdParams(AdData ad, String event)
	{
		HipuApplication hipuApplication = HipuApplication.getInstance();
		apiConfig.addParam("aid", ad.aid);
		apiConfig.addParam("eid", ad.eid);
		apiConfig.addParam("tid", ad.tid);
		// The "net" parameter is filled with the device id, not a network type.
		apiConfig.addParam("net", HipuApplication.getInstance().getDeviceId());
		apiConfig.addParam("event", event);
		apiConfig.addParam("imei",  hipuApplication.getImei());
		apiConfig.addParam("mac",  hipuApplication.getMacAddress());
		apiConfig.addParam("template", ad.template);
		apiConfig.addParam("ex", ad.ex);
		apiConfig.addParam("pn", ad.pn);
	}

	@Override
	protected void parseResponse(JSONObject json)
	{
		response = json;
	}

}
