/*
 * Reports an app open to the server with device identifiers, then spreads the reply into shared
 * state. The server clock is kept on the request, while the client, activity, message and feedback
 * values go to the DeviceState singleton. The splash section either schedules a SplashCheckTask
 * five seconds later or asks SplashScreenManager to download splash images. That path shares the
 * application-wide splashCheckState field with SplashCheckTask, which sets it back to 1 after
 * starting the service.
 */
package unnamed;

import android.os.Build;

import com.wellatro.child.HipuApplication;

import java.util.Timer;

import org.json.JSONObject;

public class AppOpenLogRequest extends BaseRequest2 {
	/**
	 * Stays 0 until a reply carries a positive systime, so callers of getServerTime must read 0 as
	 * no server time.
	 */
	long serverTime = 0;
	
	public AppOpenLogRequest(RequestCallback2 callback) {
		this(callback, null);
	}
	
	public AppOpenLogRequest(RequestCallback2 callback, RequestCallback errorCallback) {
		super(callback, errorCallback);
		config = new ApiConfig("proxy/open-app-log");
		apiName = "open-app-log";
		config.addParam("appid", "child");
		config.addParam("deviceid", DeviceIdUtil.generatePushToken());
		config.addParam("distribution", AppInfo.getDistribution());
		config.addParam("deviceName", Build.MODEL);
		// These DeviceState values are read when the request is built, not when it is sent.
		DeviceState deviceState = DeviceState.getInstance();
		config.addParam("cv", deviceState.getCv());
		config.addParam("umid", deviceState.getUmid());
		config.addParam("smid", deviceState.getSmid());
		config.addParam("aid", deviceState.getAid());
		config.addParam("fid", deviceState.getFid());
		config.addParam("sid", SplashScreenManager.getLatestTimestamp());
	}
	
	@Override
	protected void onResponse(JSONObject json) {
		// A null reply leaves serverTime and all device state unchanged.
		if (json == null) {
			return;
		}
		
		long time = JsonHelper.getLong(json, "systime", 0);
		// A missing or zero systime gives the default 0, and serverTime then keeps its previous
		// value.
		if (time > 0) {
			serverTime = TimeUtil.parseServerTime(time);
		}
		
		DeviceState deviceState = DeviceState.getInstance();
		
		JSONObject clientObj = json.optJSONObject("client");
		if (clientObj != null) {
			// Only a positive num sets the flag; a missing num reads as 0 and clears it.
			deviceState.setClientFlag(clientObj.optInt("num") > 0);
		}

		JSONObject activityObj = json.optJSONObject("activity");
		if (activityObj != null) {
			// Notes: the response json format:
			// "activity":{"num":0,"name":""},
			deviceState.setActivity(activityObj.optInt("num"), activityObj.optString("name"));
		}
		
		JSONObject messageObj = json.optJSONObject("message");
		if (messageObj != null) {
			deviceState.setMessageCount(messageObj.optInt("num"));
		}
		
		JSONObject feedbackObj = json.optJSONObject("feedback");
		if (feedbackObj != null) {
			deviceState.setFeedbackCount(feedbackObj.optInt("num"));
		}
		
		JSONObject splashObj = json.optJSONObject("splash");
		if (splashObj != null) {
			Logger2.debug(SplashScreenManager.TAG, splashObj.toString());
			// A positive num defers the work to the timer task; zero or a missing num goes
			// straight to the image download.
			if (splashObj.optInt("num") > 0) {
				// splashCheckState acts as a latch: clearing it here before scheduling stops a second open
				// log from scheduling another timer until the task sets it back to 1.
				if (HipuApplication.getInstance().splashCheckState != 0){
					Logger2.debug(SplashScreenManager.TAG, "Schedule splash check....");
					HipuApplication.getInstance().splashCheckState = 0;
					// java.util.Timer runs the task once, on its own background thread, after 5000
					// ms.
					new Timer().schedule(new SplashCheckTask(this), 5 * 1000);
				}
			} else {
				SplashScreenManager.downloadSplashImagesIfNecessary();
			}
			
		}
	}
	
	public long getServerTime() {
		return serverTime;
	}
}
