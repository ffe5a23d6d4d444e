/*
 * POSTs the application's client-info JSON as the body to fetch ads for a document. setDocId adds
 * the docid parameter, and onResponse parses the ads array into AdData entries that getAds
 * returns.
 */
package unnamed;

import com.wellatro.child.HipuApplication;

import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAds extends BaseRequest2
{

	String docId = null;
	ArrayList<AdData> ads = null;

	public RecommendAds(RequestCallback2 callback)
	{
		this(callback, null);
	}

	public RecommendAds(RequestCallback2 callback,
			RequestCallback readRequestCallback)
	{
		super(callback, readRequestCallback);
		config = new ApiConfig("contents/recommend-ads");
		config.setMethod("POST");
		config.setBodyEnabled(true);
		bodyRequired = true;
		apiName = "recommend-ads";
	}

	@Override
	protected void writeBody(OutputStream out)
	{
		// String.getBytes without a charset uses the platform default encoding.
		writeBytes(out,HipuApplication.getInstance().getClientInfoJson().getBytes());
	}

	@Override
	protected void onResponse(JSONObject json)
	{
		if (json == null)
		{
			return;
		}
		JSONArray arr;
		try
		{
			// A missing ads array throws before ads is created, so getAds keeps its earlier value.
			// A present array replaces ads even when it is empty. Entries AdData.parse returns
			// null for are skipped.
			arr = json.getJSONArray("ads");

			ads = new ArrayList<AdData>();
			for (int i = 0; i < arr.length(); i++)
			{
				AdData ad = AdData.parse(arr.getJSONObject(i));
				if (ad != null)
				{
					ads.add(ad);
				}
			}
		} catch (JSONException e)
		{

		}
	}

	/**
	 * Call before the request runs; the docid parameter is taken from config when the request
	 * is sent.
	 */
	public void setDocId(String docId)
	{
		this.docId = docId;
		config.addParam("docid", this.docId);
	}

	public ArrayList<AdData> getAds()
	{
		return ads;
	}
}
