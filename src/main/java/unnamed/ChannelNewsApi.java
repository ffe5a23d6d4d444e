/*
 * Builds request URLs for one channel's news list or the best channel's news list over a start and
 * end index, and parses the JSON reply into NewsItem objects. Each request method appends the same
 * field list and shared parameters, then passes the URL to ApiRequest's execute and returns its
 * result. The parseResponse override fills channelNewsList, which getChannelNewsList returns.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsApi extends ApiRequest {
	final static String TAG = ChannelNewsApi.class.getSimpleName();
	
	/**
	 * Replaced by each parse that finds code 41 or a result array. A null response or a missing
	 * array leaves the earlier value, which is null at first.
	 */
	LinkedList<NewsItem> channelNewsList = null;
	
	/**
	 * Appends fixed appid, version and platform values plus the client version. Every value starts
	 * with '&', so it must follow the '?' part of the URL.
	 */
	private void appendCommonParams(StringBuilder urlBuilder) {
		urlBuilder.append("&appid=APP_ID_PLACEHOLDER");
		urlBuilder.append("&version=010911");
		urlBuilder.append("&platform=1");
		urlBuilder.append("&cv=" + AppInfo.getClientVersion());
	}

	public LinkedList<NewsItem> getChannelNewsList() {
		return channelNewsList;
	}

	@Override
	protected void parseResponse(JSONObject json) {
		if (json == null) {
			return;
		}
		
		int code = -1;

		// A missing or non-integer code is logged, and parsing goes on to the result array. Code
		// 41 yields an empty list without reading the array.
		try {
			code = json.getInt("code");

			if (code == 41) {
				channelNewsList = new LinkedList<NewsItem>();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger2.error(TAG, "parse get channel news list json result failed");
		}

		try {
			JSONArray result = json.getJSONArray("result");

			channelNewsList = new LinkedList<NewsItem>();

			// If one item fails to parse, the exception ends the loop and the list keeps the items
			// parsed before it.
			for (int i = 0; i < result.length(); i++) {
				NewsItem item = NewsItem.parse(result.getJSONObject(i));
				channelNewsList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger2.error(TAG, "parse get channel news list json result failed");
		}
	}

	// Requests the news of the best channel in the range [startIndex, endIndex]
	public boolean requestBestChannel(int startIndex, int endIndex) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ApiConfig.getServerRoot("http://api.newsfeed.example/Website/") + "channel/news-list-for-best-channel");
		urlBuilder.append("?cstart=" + startIndex);
		urlBuilder.append("&cend=" + endIndex);
		urlBuilder.append("&fields=docid&fields=date&fields=image&fields=image_urls&fields=like&fields=source&fields=title&fields=url&fields=comment_count&image_list=true&offline=true");
		// refresh is -1 here; the infinite variant sends -2 plus infinite=true.
		urlBuilder.append("&refresh=-1");
		appendCommonParams(urlBuilder);
		String url = urlBuilder.toString();

		Logger2.debug(TAG, "url:\n" + url);

		return execute(url);
	}

	/**
	 * Same as requestBestChannel, but against the per-channel endpoint with channel_id appended.
	 */
	public boolean requestChannel(int startIndex, int endIndex, String channelId) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ApiConfig.getServerRoot("http://api.newsfeed.example/Website/") + "channel/news-list-for-channel");
		urlBuilder.append("?cstart=" + startIndex);
		urlBuilder.append("&cend=" + endIndex);
		urlBuilder.append("&channel_id=" + channelId);
		urlBuilder.append("&fields=docid&fields=date&fields=image&fields=image_urls&fields=like&fields=source&fields=title&fields=url&fields=comment_count&image_list=true&offline=true");
		urlBuilder.append("&refresh=-1");
		appendCommonParams(urlBuilder);
		String url = urlBuilder.toString();

		Logger2.debug(TAG, "url:\n" + url);

		return execute(url);
	}
	
	/**
	 * Same endpoint and fields as requestBestChannel, but sends refresh=-2 and infinite=true.
	 */
	public boolean requestBestChannelInfinite(int startIndex, int endIndex) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ApiConfig.getServerRoot("http://api.newsfeed.example/Website/") + "channel/news-list-for-best-channel");
		urlBuilder.append("?cstart=" + startIndex);
		urlBuilder.append("&cend=" + endIndex);
		urlBuilder.append("&fields=docid&fields=date&fields=image&fields" +
				"=image_urls&fields=like&fields=source&fields=title&fields=url&fields=" +
				"comment_count&image_list=true&offline=true");
		urlBuilder.append("&refresh=-2");
		urlBuilder.append("&infinite=true");
		appendCommonParams(urlBuilder);
		
		String url = urlBuilder.toString();
		Logger2.debug(TAG, "url:\n" + url);
		
		return execute(url);
	}

}
