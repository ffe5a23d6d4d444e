/*
 * Sends a push ping for the given rid with a fixed appid and no callbacks, and ignores the reply.
 */
package unnamed;

import org.json.JSONObject;

public class PingRequest extends BaseRequest2 {
	
	public PingRequest(String rid) {
		super(null, null);
		config = new ApiConfig("push/ping-for-android");
		apiName = "ping-for-android";
		config.addParam("appid", "child");
		config.addParam("rid", rid);
	}
	
	@Override
	protected void onResponse(JSONObject json) {
		
	}
}
