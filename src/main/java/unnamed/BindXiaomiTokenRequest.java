/*
 * Binds the client id as a push token unchanged, with the previously saved push_token as
 * old_token, the time zone in seconds and the push and sound settings. A reply stores the bind
 * time, the whole reply JSON and a topic list, which callers read through getTopics once the
 * request completes. A failed send is queued with the built URL for retry.
 */
package unnamed;

import com.wellatro.child.HipuApplication;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindXiaomiTokenRequest extends BaseRequest2 {
	/**
	 * Null until a reply has a topics array; an empty array gives a zero-length array.
	 */
	private String[] topics = null;
	
	public BindXiaomiTokenRequest(RequestCallback2 callback) {
		this(callback, null);
	}
	
	public BindXiaomiTokenRequest(RequestCallback2 callback, RequestCallback errorCallback) {
		super(callback, errorCallback);
		retryEnabled = true;
		config = new ApiConfig("push/binding-token-for-android");
		apiName = "binding-token-for-android";
		
		String token = HipuApplication.getInstance().getClientId();
		// The old token is read before the new one is stored, so old_token is the previous value.
		String oldToken = PrefUtil.getString("push_token");
		config.addParam("old_token", oldToken);

		PrefUtil.putString("push_token", token);
		config.addParam("new_token", token);
		
		Calendar cal = Calendar.getInstance();
		int offset = cal.get(Calendar.ZONE_OFFSET);
	    offset += cal.get(Calendar.DST_OFFSET);
		int second = offset / 1000;
		// Raw offset plus daylight offset, in seconds; UTC-5 gives -18000.
		config.addParam("time_zone", second);
		
		boolean enablePush = HipuApplication.getInstance().enablePush;
		config.addParam("enable", enablePush ? 1 : 0);
		
		boolean mutePushSound = HipuApplication.getInstance().mutePushSound;
		config.addParam("sound", mutePushSound ? 0 : 1);
		
		if ("child".equals("xiaomi")) {
			config.addParam("push_level", 1<<30);	
		} else {
			config.addParam("push_level", (1<<30) + (1<<29) + (1<<28) + 1);
		}
	}
	
	@Override
	protected void onResponse(JSONObject json) {
		// Update the last time bind to xiaomi
		PrefUtil.putLong("xiaomi_push_bind", System.currentTimeMillis());
		
		// Store push topics locally
		if (json != null) {
			// The full reply is stored under push_topic_list, not just the topics.
			PrefUtil.putString("push_topic_list", json.toString());
			
			JSONArray jsonTopics = json.optJSONArray("topics");
			if (jsonTopics != null) {
				topics = new String[jsonTopics.length()];
				for (int i = 0; i < jsonTopics.length(); i++) {
					// optString converts entries that are not strings into their string form.
					topics[i] = jsonTopics.optString(i);
				}
			}
		}
	}
	
	@Override
	protected void keepForRetry() {
		if (retryEnabled) {
			CommentLikeStore.keepPendingRequest("push/bind_xiaomi_push_token", config.buildUrl(),
					null, true);
		}
	}
	
	public String[] getTopics() {
		return topics;
	}
}
