/*
 * Binds the current client id as a push token, with MMPP turned into UMPP, and sends the saved
 * push_token as old_token. It also sends the time zone offset in seconds and the user's push and
 * sound settings. A reply stores the bind time under umeng_push_bind, and a failed send is queued
 * with the built URL for retry.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

public class BindUmengTokenRequest extends BaseRequest2 {
	
	public BindUmengTokenRequest(RequestCallback2 callback) {
		this(callback, null);
	}
	
	public BindUmengTokenRequest(RequestCallback2 callback, RequestCallback errorCallback) {
		super(callback, errorCallback);
		retryEnabled = true;
		config = new ApiConfig("push/binding-token-for-android");
		apiName = "binding-token-for-android";
		
		String token = HipuApplication.getInstance().getClientId();
		token = token.replace("MMPP", "UMPP");
		config.addParam("new_token", token);
		
		String oldToken = PrefUtil.getString("push_token");
		// With nothing saved, old_token is sent as stored, empty or null, instead of falling back
		// to the new token.
		if (!TextUtils.isEmpty(oldToken)) {
			oldToken = oldToken.replace("MMPP", "UMPP");
		}
		config.addParam("old_token", oldToken);
		
		// push_token is also written by BindXiaomiTokenRequest, which stores the client id there
		// without the marker change.
		PrefUtil.putString("push_token", token);
		Logger2.info("bindUmengToken", "Umeng push token:" + token);
		
		Calendar cal = Calendar.getInstance();
		int offset = cal.get(Calendar.ZONE_OFFSET);
	    offset += cal.get(Calendar.DST_OFFSET);
		// Milliseconds divided by 1000: an offset of 3600000 ms is sent as 3600.
		int second = offset / 1000;
		config.addParam("time_zone", second);
		
		boolean enablePush = HipuApplication.getInstance().enablePush;
		config.addParam("enable", enablePush ? 1 : 0);
		
		boolean mutePushSound = HipuApplication.getInstance().mutePushSound;
		config.addParam("sound", mutePushSound ? 0 : 1);
		
		// The literals never match, so the else value is always sent.
		if ("child".equals("xiaomi")) {
			config.addParam("push_level", 1<<30);	
		} else {
			config.addParam("push_level", (1<<30) + (1<<29) + (1<<28) + 1);
		}
	}
	
	@Override
	protected void onResponse(JSONObject json) {
		// Update the last time bind to Umeng
		PrefUtil.putLong("umeng_push_bind", System.currentTimeMillis());
	}
	
	@Override
	protected void keepForRetry() {
		if (retryEnabled) {
			CommentLikeStore.keepPendingRequest("push/bind_umeng_push_token", config.buildUrl(),
					null, true);
		}
	}
}
