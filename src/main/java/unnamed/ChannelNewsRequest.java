/*
 * Builds one news-list request, for a channel, the hot list, best news, push news, a source or a
 * keyword, and parses the reply into news items and channel metadata. The caller picks one load
 * method, which sets the path, apiName and paging range and adds the default fields. The channel,
 * hot and best-news loads starting at 0 also send AppState.lastDocId and clear it. The channel and
 * best-news loads switch to POST and send the client info JSON as the body. onResponse fills the
 * list and counters and may store a question on AppState, and onFinish hands the request to the
 * ChannelNewsListener.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsRequest extends BaseRequest2 {

	private final String TAG = ChannelNewsRequest.class.getSimpleName();

	/**
	 * Holds at most 20 names. Each addDefaultFields call adds 11, so a second load method on the
	 * same request runs past the array.
	 */
	public String[] fields = new String[20];

	private String channelName;

	private String channelType;

	private String channelImage;

	private String searchHint;

	List<NewsItem> newsList = null;

	/**
	 * setFreshCount sets this before sending; a reply replaces it with fresh_count, or 0 when that
	 * key is missing.
	 */
	int freshCount = 0;

	private ChannelNewsListener listener;

	String path = null;
	
	private int fieldCount = 0;

	private String channelId = null;

	private int totalCount = 0;

	private long lastUpdateTime = 0;
	
	private String location = null;
	private String fromId = null;
	
	private boolean searchMode = false;
	
	private int startIndex = 0;

	public ChannelNewsRequest(RequestCallback2 callback) {
		this(callback, null);
	}

	public ChannelNewsRequest(RequestCallback2 callback,
			RequestCallback errorCallback) {
		super(callback, errorCallback);
		config = new ApiConfig(null);
		config.addParam("dc", AppInfo.getDistribution());
	}

	private void consumeLastDocId() {
		// The shared id is read and cleared, so only the first request after it was set carries
		// last_docid.
		String lastDocId = AppState.getInstance().lastDocId;
		if (!TextUtils.isEmpty(lastDocId)) {
			AppState.getInstance().lastDocId = null;
			config.addParam("last_docid", lastDocId);
		}
	}

	public void setFreshCount(int count) {
		this.freshCount = count;
	}

	public void loadHotChannel(int startIndex, int endIndex, boolean image,
			boolean cache, boolean refresh) {
		this.startIndex = startIndex;
		config.addParam("cstart", startIndex);
		config.addParam("cend", endIndex);
		config.addParam("infinite", "true");
		config.setPath("channel/news-list-for-hot-channel");
		apiName = "news-list-for-hot-channel";
		// The mapping is inverted: refresh true sends 0 and false sends 1.
		config.addParam("refresh", refresh ? 0 : 1);

		this.path = "channel/news-list-for-hot-channel";
		addDefaultFields();

		if (startIndex == 0) {
			consumeLastDocId();
		}
	}

	public void loadBestNews(int startIndex, int endIndex, boolean image,
			boolean cache, boolean refresh, boolean pushRefresh) {
		this.startIndex = startIndex;
		config.addParam("cstart", startIndex);
		config.addParam("cend", endIndex);
		config.addParam("infinite", "true");
		config.setPath("channel/best-news");
		apiName = "best-news";
		config.addParam("refresh", refresh ? 0 : 1);
		// push_refresh uses the direct mapping: true sends 1.
		config.addParam("push_refresh", pushRefresh ? 1 : 0);

		this.path = "channel/best-news";
		config.setMethod("POST");
		config.setBodyEnabled(true);
		bodyRequired = true;
		addDefaultFields();
		if (startIndex == 0) {
			consumeLastDocId();
		}
	}
	
	@Override
	protected void writeBody(OutputStream out) {
		// The body is the application's client info JSON, read when the body is written rather
		// than when the load method runs.
		byte[]  data = HipuApplication.getInstance().getClientInfoJson().getBytes();
		writeBytes(out, data);
	}

	public void loadPushNews(int startIndex, int endIndex, boolean refresh) {
		this.startIndex = startIndex;
		config.addParam("cstart", startIndex);
		config.addParam("cend", endIndex);
		config.addParam("refresh", refresh ? 0 : 1);
		config.setPath("channel/news-list-for-push");
		apiName = "news-list-for-push";
		this.path = "channel/news-list-for-push";
		addDefaultFields();
	}

	public void loadSource(String source, int startIndex, int endIndex,
			boolean image, boolean cache, boolean refresh) {
		this.startIndex = startIndex;
		// The source is URL encoded here with the platform default charset before being added as a
		// parameter.
		config.addParam("source", URLEncoder.encode(source));
		config.addParam("cstart", startIndex);
		config.addParam("cend", endIndex);
		config.setPath("channel/news-list-for-source");
		apiName = "news-list-for-source";
		config.addParam("refresh", refresh ? 0 : 1);
		
		this.path = "channel/news-list-for-source";
		addDefaultFields();
	}

	public void loadChannel(String channelId, int startIndex, int endIndex,
			boolean image, boolean cache, boolean refresh, boolean isSearchMode) {
		this.startIndex = startIndex;
		if (channelId != null) {
			// A null channelId leaves out the parameter but is still stored in the field.
			config.addParam("channel_id", channelId);
		}
		
		this.channelId = channelId;
		config.addParam("cstart", startIndex); 
		config.addParam("cend", endIndex);
		config.addParam("infinite", "true");
		config.addParam("refresh", refresh?0:1);
		config.setMethod("POST");
		config.setBodyEnabled(true);
		bodyRequired = true;
		config.setPath("channel/news-list-for-channel");
		apiName = "news-list-for-channel";
		if (isSearchMode) {
			config.addParam("ranker", "search");
		}

		searchMode = isSearchMode;
		
		this.path = "channel/news-list-for-channel";
		addDefaultFields();
		if (startIndex == 0) {
			consumeLastDocId();
		}
	}

	public void loadKeyword(String channelId, String docId, String topicId,
			String topicText, String topicType, int startIndex, int endIndex,
			boolean image, boolean cache, boolean refresh, boolean isSearchMode) {
		this.startIndex = startIndex;
		if (!TextUtils.isEmpty(topicId)) {
			config.addParam("word_id", URLEncoder.encode(topicId));
		}
		
		if (channelId != null) {
			config.addParam("channel_id", channelId);
		}
		
		if (docId != null) {
			config.addParam("docid", docId);
		}
		
		if (topicType != null) {
			// When no topic type is given, word_type falls back to "token".
			config.addParam("word_type", topicType);
		} else {
			config.addParam("word_type", "token");
		}
		
		if (!TextUtils.isEmpty(topicText)) { 
			config.addParam("display", URLEncoder.encode(topicText));
		}		
		
		config.addParam("cstart", startIndex);
		config.addParam("cend", endIndex);
		config.addParam("refresh", refresh?0:1);

		config.setPath("channel/news-list-for-keyword");
		apiName = "news-list-for-keyword";
		this.path = "channel/news-list-for-keyword";
		
		if (isSearchMode) {
			config.addParam("ranker", "search");
		}

		searchMode = isSearchMode;
		addDefaultFields();
	}

	public void setNewsList(List<NewsItem> list) {
		this.newsList = list;
	}

	@Override
	protected void onResponse(JSONObject json) {

		if (null != json) {
			try {
				JSONObject obj = json;
				// Counts default to 0 and the strings to what JsonHelper returns for missing keys.
				totalCount = JsonHelper.getInt(obj, "total_count", 0);
				freshCount = JsonHelper.getInt(obj, "fresh_count", 0);
				channelName = JsonHelper.getString(obj, "channel_name");
				channelType = JsonHelper.getString(obj, "channel_type");
				channelImage = JsonHelper.getString(obj, "channel_image");
				searchHint = JsonHelper.getString(obj, "search_hint");

				try {
					// switch_location is optional; when it is missing, getJSONObject throws and
					// location and fromId stay null.
					JSONObject jsonLoc = obj.getJSONObject("switch_location");
					location = JsonHelper.getString(jsonLoc, "location");
					fromId = JsonHelper.getString(jsonLoc, "fromid");
				} catch (org.json.JSONException e) {
					// do nothing
				}
								
				// A missing result array throws into the outer catch. newsList then keeps whatever
				// it held before, null or the list passed to setNewsList.
				JSONArray array = obj.getJSONArray("result");
				newsList = new LinkedList<NewsItem>();
				for (int i = 0; i < array.length(); i++) {
					// A non-object entry makes getJSONObject throw, which ends the loop in the
					// catch below and keeps the items added so far.
					if (array.getJSONObject(i) == null) {
						continue;
					}
					
					NewsItem item = NewsItem.parse(array.getJSONObject(i));
					
					if (item != null) {
						// Channel or news-list items whose channelData has no items are skipped;
						// such an item with null channelData is kept.
						if ((item.type == ListItemType.CHANNELS || item.type == ListItemType.NEWSLIST) &&
								(item.channelData != null && item.channelData.getItems().size() < 1)) {
						    // we drop empty channels or news list 
						    continue;
						}
						newsList.add(item); 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger2.error(TAG, "parse get channel news list json result failed");
			}
			
			try {
				// Only the first question is used; a missing or empty array leaves
				// AppState.question as it was.
				JSONArray questions = json.getJSONArray("questions");
				if (questions.length() > 0) {
					JSONObject obj = questions.getJSONObject(0);
					AppState.getInstance().question = QuestionParser.parse(obj);
				}				
			} catch (JSONException e) {
				// do nothing
			}					
		}
	}

	public void setListener(ChannelNewsListener l) {
		this.listener = l;
	}

	public void addField(String field) {
		// Each call rebuilds the whole fields value and replaces the previous one. After docid,
		// date and image the value is "docid&fields=date&fields=image": the first name sits on the
		// fields key and each later one follows &fields=.
		fields[fieldCount] = field;
		fieldCount++;
		StringBuilder sb = new StringBuilder();
		sb.append(fields[0]);
		for (int i = 1; i < fieldCount; ++i) {
			sb.append("&");
			sb.append("fields=" + fields[i]);
		}
		config.addParam("fields", sb.toString());
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelType() {
		return channelType;
	}
	
	public String getChannelImage() {
		return channelImage;
	}
	
	public String getSearchHint() {
		return searchHint;
	}

	public String getLocation() {
		return location;
	}
	
	public String getFromId() {
		return fromId;
	}	
	
	public List<NewsItem> getNewsList() {
		return this.newsList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getFreshCount() {
		return freshCount;
	}

	public int getStartIndex() {
		return this.startIndex;
	}
	
	public void addDefaultFields() {
		addField("docid");
		addField("date");
		addField("image");
		addField("image_urls");
		addField("like");
		addField("source");
		addField("title");
		addField("url");
		addField("comment_count");
		addField("up");
		addField("down");
		
		// Stamped each time the default fields are added.
		this.lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	protected void onFinish() {
		// A request that finished with no error still gets ErrorResponse2 -9999, so listeners
		// always see a non-null apiResult.
		if (apiResult == null) {
			apiResult = new ErrorResponse2(-9999, null, null);
		}

		// With no listener set, finishing only fills in apiResult.
		if (listener != null) {
			listener.onLoaded(this);
		}
	}
}
