package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad: what its card shows, where a tap leads, and the ids its reports carry.
 */
public class AdData extends BaseChannel {

	/** Ad, creative and template-request ids, and the server's extra and position values, sent back in reports. */
	public long aid;
	public String eid;
	public String tid;
	public String ex;
	public String pn;
	/** 101 download ad, 103 display ad, 105 app ad. */
	public int type;
	/** The card template id (CardType.forValue). */
	public int cardTemplate;
	public String title;
	public String summary;
	public String source;
	public String countText;
	public String name;
	public String imageUrl;
	public String[] imageUrls;
	public String downloadUrl;
	public String link;
	public String url;
	public String logoUrl;
	public String logoText;
	public String logoName;

	/**
	 * Absent or JSON-null strings stay null and absent numbers become 0; null comes back only for
	 * null json.
	 */
	public static AdData parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		AdData ad = new AdData();
		ad.aid = json.optLong("aid", 0);
		ad.eid = optString(json, "eid");
		ad.tid = optString(json, "tid");
		ad.ex = optString(json, "ex");
		ad.pn = optString(json, "pn");
		ad.type = json.optInt("type", 0);
		ad.cardTemplate = json.optInt("template", 0);
		ad.title = optString(json, "title");
		ad.summary = optString(json, "summary");
		ad.source = optString(json, "source");
		ad.countText = optString(json, "count_text");
		ad.name = optString(json, "name");
		ad.imageUrl = optString(json, "image");
		JSONArray images = json.optJSONArray("image_urls");
		// imageUrls stays null when "image_urls" is absent or not an array.
		if (images != null) {
			ad.imageUrls = new String[images.length()];
			for (int i = 0; i < images.length(); i++) {
				ad.imageUrls[i] = images.optString(i);
			}
		}
		ad.downloadUrl = optString(json, "download_url");
		ad.link = optString(json, "link");
		ad.url = optString(json, "url");
		ad.logoUrl = optString(json, "logo_url");
		ad.logoText = optString(json, "logo_text");
		ad.logoName = optString(json, "logo_name");
		return ad;
	}

	private static String optString(JSONObject json, String key) {
		// isNull is tested first so that a JSON null becomes Java null, not text.
		return json.isNull(key) ? null : json.optString(key, null);
	}

	@Override
	public LinkedList<?> getItems() {
		// An ad holds no items; each call gives a new, empty list.
		return new LinkedList<AdData>();
	}

	@Override
	public int getItemType() {
		// The card template id serves as the item type.
		return cardTemplate;
	}
}
