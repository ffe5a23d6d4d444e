package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of a news list as the server sends it: a document, or a block (news group, channels,
 * ad...) whose payload is in channelData.
 */
public class NewsItem implements Serializable {

	public ListItemType type = ListItemType.NEWS;
	public String docId;
	public String encodeId;
	public String title;
	public String url;
	public String imageUrl;
	public List<String> imageUrls = new ArrayList<String>();
	public String source;
	public String sourceUrl;
	public String sourceId;
	public String summary;
	public String caption;
	public String date;
	public String channelId;
	public String channelName;
	/** Card layout: 10 joke, below 0 not shown, 0 no image, 1/5/20 one image, 2/4 big image, 3 three images. */
	public int cardType;
	public int displayType;
	public int contentType;
	public int mediaType;
	public int shareKind;
	public int commentCount;
	public int likeCount;
	public int thumbUpCount;
	public int thumbDownCount;
	public boolean liked;
	public boolean thumbedDown;
	public boolean adsEnabled = true;
	public boolean offline;
	/** Payload of a block entry (news group, channel list, ad, question...). */
	public BaseChannel channelData;
	/** Log data the server attaches, sent back with reports about the item. */
	public String logMeta;
	/** The raw JSON the item was parsed from, and the article detail JSON once fetched. */
	public String json;
	public String detailJson;
	public String debugInfo;

	/**
	 * Parses one entry of a news list; null for an entry of a kind this client does not show.
	 */
	public static NewsItem parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Every parsed entry is an Article; impId, ctype and tag, set below, are declared there,
		// not here.
		Article item = new Article();
		item.json = json.toString();
		// An entry without "ctype" is read as a plain news document.
		String ctype = json.optString("ctype", "news");
		if ("advertisement".equals(ctype)) {
			item.type = ListItemType.ADVERTISE;
			// The ad payload may sit under "ad" or be the entry itself; "ad" wins when present.
			item.channelData = AdData.parse(json.optJSONObject("ad") != null ? json.optJSONObject("ad") : json);
		} else if ("news".equals(ctype) || "joke".equals(ctype)) {
			item.type = ListItemType.NEWS;
		} else if ("yes_no_question".equals(ctype)) {
			item.type = ListItemType.YES_NO_QUESTION;
			item.channelData = PkVoteInfo.parse(json);
		} else if ("testing".equals(ctype)) {
			item.type = ListItemType.TESTING;
			item.channelData = TestingData.parse(json);
		} else if ("newslist".equals(ctype)) {
			item.type = ListItemType.NEWSLIST;
			item.channelData = NewsListChannel.parse(json);
		} else if ("channels".equals(ctype)) {
			item.type = ListItemType.CHANNELS;
			item.channelData = parseChannels(json);
		} else {
			// An unknown ctype drops the whole entry; callers such as NewsListChannel skip the
			// null.
			return null;
		}
		// These fields are read only for kinds that are kept. A missing key or JSON null gives
		// null here, not "".
		item.docId = optString(json, "docid");
		item.encodeId = optString(json, "encode_id");
		item.title = optString(json, "title");
		item.url = optString(json, "url");
		item.source = optString(json, "source");
		item.sourceUrl = optString(json, "source_url");
		item.sourceId = optString(json, "source_id");
		item.summary = optString(json, "summary");
		item.date = optString(json, "date");
		item.channelId = optString(json, "channel_id");
		item.channelName = optString(json, "channel_name");
		item.logMeta = optString(json, "log_meta");
		item.impId = optString(json, "impid");
		item.ctype = ctype;
		item.tag = json.optInt("tag", 0);
		item.imageUrl = optString(json, "image");
		JSONArray images = json.optJSONArray("image_urls");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				String image = images.optString(i);
				// Empty strings in image_urls are skipped, so imageUrls holds only usable
				// addresses.
				if (!TextUtils.isEmpty(image)) {
					item.imageUrls.add(image);
				}
			}
		}
		// The first listed image stands in when "image" is missing or empty.
		if (TextUtils.isEmpty(item.imageUrl) && !item.imageUrls.isEmpty()) {
			item.imageUrl = item.imageUrls.get(0);
		}
		item.commentCount = json.optInt("comment_count", 0);
		item.likeCount = json.optInt("like", 0);
		item.thumbUpCount = json.optInt("up", 0);
		item.thumbDownCount = json.optInt("down", 0);
		item.displayType = json.optInt("dtype", 0);
		item.mediaType = json.optInt("mtype", 0);
		// Content type 10 marks a joke; shouldShowHint depends on it.
		item.contentType = "joke".equals(ctype) ? 10 : 0;
		// A card_type sent by the server always wins. Otherwise a joke gets 10, three or more
		// images give 3, one image gives 1, and none gives 0. For example, with no card_type, two
		// image_urls and no "image", the first URL becomes imageUrl and the card type is 1.
		if (json.has("card_type")) {
			item.cardType = json.optInt("card_type");
		} else if ("joke".equals(ctype)) {
			item.cardType = 10;
		} else if (item.imageUrls.size() >= 3) {
			item.cardType = 3;
		} else if (!TextUtils.isEmpty(item.imageUrl)) {
			item.cardType = 1;
		} else {
			item.cardType = 0;
		}
		return item;
	}

	/** The recommended-channels block: "channels" [{channel_id, channel_name, title, description}], has_more, more_title. */
	private static ChannelListData parseChannels(JSONObject json) {
		ChannelListData data = new ChannelListData();
		BaseChannel.fillFromJson(data, json);
		data.hasMore = json.optBoolean("has_more");
		data.moreTitle = optString(json, "more_title");
		JSONArray channels = json.optJSONArray("channels");
		// A missing "channels" array leaves the list empty; entries that are not objects are
		// skipped.
		for (int i = 0; channels != null && i < channels.length(); i++) {
			JSONObject c = channels.optJSONObject(i);
			if (c != null) {
				ChannelEntry entry = new ChannelEntry();
				entry.channelId = optString(c, "channel_id");
				entry.channelName = optString(c, "channel_name");
				entry.title = optString(c, "title");
				entry.description = optString(c, "description");
				data.getChannels().add(entry);
			}
		}
		return data;
	}

	private static String optString(JSONObject json, String key) {
		// isNull covers both a missing key and JSON null. Without it, optString would return the
		// text "null" for a JSON null.
		return json.isNull(key) ? null : json.optString(key, null);
	}

	/** Items of a kind the list does not show (card type below 0). */
	public boolean isHidden() {
		return cardType < 0;
	}

	/** Whether the article page shows its comment and share hint: news documents only. */
	public boolean shouldShowHint() {
		return type == ListItemType.NEWS && contentType != 10;
	}

	public boolean isSameAs(NewsItem other) {
		// A null docId never matches, not even another null one.
		return other != null && docId != null && docId.equals(other.docId);
	}
}
