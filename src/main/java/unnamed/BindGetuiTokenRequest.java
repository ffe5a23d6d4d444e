/*
 * Binds the current client id as a push token. The MMPP marker becomes GTPP, and the id is sent as
 * new_token with the saved token as old_token, along with the time zone offset in seconds and the
 * push and sound settings. A reply records the bind time, and a failed send is queued through
 * CommentLikeStore with the built URL.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

public class BindGetuiTokenRequest extends BaseRequest2 {

	public BindGetuiTokenRequest(RequestCallback2 callback, RequestCallback errorCallback) {
		super(callback, errorCallback);
		retryEnabled = true;
		config = new ApiConfig("push/binding-token-for-android");
		apiName = "binding-token-for-android";
		
		String token = HipuApplication.getInstance().getClientId();
		// replace changes every MMPP occurrence; an id without it passes through unchanged.
		token = token.replace("MMPP", "GTPP");
		String oldToken = PrefUtil.getString("push_token_getui");
		
		// The saved token is sent as old_token, so the server can move its binding; with none
		// saved, old_token is the new token.
		if (TextUtils.isEmpty(oldToken)) {
			oldToken = token;  
		}
		// The new token is saved before the request is sent, so the next bind reports it as old
		// even if this one fails.
		PrefUtil.putString("push_token_getui", token);
		config.addParam("new_token", token);
		config.addParam("old_token", oldToken);

		Calendar cal = Calendar.getInstance();
		int offset = cal.get(Calendar.ZONE_OFFSET);
	    offset += cal.get(Calendar.DST_OFFSET);
		// Example: UTC+8 with no daylight saving gives 28800000 ms, sent as 28800.
		int second = offset / 1000;
		
		config.addParam("time_zone", second);
				
		boolean enablePush = HipuApplication.getInstance().enablePush;
		config.addParam("enable", enablePush ? 1 : 0);
		
		boolean mutePushSound = HipuApplication.getInstance().mutePushSound;
		config.addParam("sound", mutePushSound ? 0 : 1);
		
		// The two literals differ, so the else value is the one sent.
		if ("child".equals("xiaomi")) {
			config.addParam("push_level", 1<<30);	
		} else {
			config.addParam("push_level", (1<<30) + (1<<29) + (1<<28) + 1);
		}
	}
	
	@Override
	protected void onResponse(JSONObject json) {
		PrefUtil.putLong("getui_push_bind", System.currentTimeMillis());
	}
	
	@Override
	protected void keepForRetry() {
		if (retryEnabled) {
			CommentLikeStore.keepPendingRequest("push/bind_getui_push_token", config.buildUrl(),
					null, true);
		}
	}
}
