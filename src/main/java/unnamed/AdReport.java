/*
 * Abstract base for ad event reports. The constructor sets the endpoint, adds the dc parameter and
 * sets isReport. addAdParams, and addLandingParams through it, then add ad and device fields to
 * that same config. onResponse only keeps the raw reply.
 */
package unnamed;

import com.wellatro.child.HipuApplication;

import org.json.JSONObject;

public abstract class AdReport extends BaseRequest2
{
	private JSONObject response;

	public AdReport(String api, RequestCallback2 succCallback,
			RequestCallback errorCallback)
	{
		super(succCallback, errorCallback);
		config = new ApiConfig(api);
		isReport = true;
		config.addParam("dc", AppInfo.getDistribution());
		apiName = "adReport";
	}

	/**
	 * Adds the common ad fields under the event landing_page, then cid, and sends the document id
	 * under the url key.
	 */
	public void addLandingParams(AdData ad, long cid, String docId)
	{
		addAdParams(ad, "landing_page");
		config.addParam("cid", cid);
		config.addParam("url", docId);
	}

	public void addAdParams(AdData ad, String event)
	{
		HipuApplication hipuApplication = HipuApplication.getInstance();
		config.addParam("aid", ad.aid);
		config.addParam("eid", ad.eid);
		config.addParam("tid", ad.tid);
		config.addParam("net", HipuApplication.getInstance().getAppDeviceId());
		config.addParam("event", event);
		config.addParam("imei",  hipuApplication.getImei());
		config.addParam("mac",  hipuApplication.getMacAddress());
		config.addParam("template", ad.cardTemplate);
		config.addParam("ex", ad.ex);
		config.addParam("pn", ad.pn);
	}

	@Override
	protected void onResponse(JSONObject json)
	{
		response = json;
	}

}
