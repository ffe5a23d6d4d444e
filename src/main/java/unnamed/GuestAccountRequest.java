package unnamed;

import org.json.JSONObject;

/**
 * Creates a guest account (an HG_ name) on the server and signs it in: the reply is a login
 * reply with the user and the session cookie.
 */
public class GuestAccountRequest extends BaseRequest2 {
    private UserInfo user = null;
    private String cookie = null;

    public GuestAccountRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("user/create-guest");
        apiName = "create-guest";
        config.addParam("appid", "child");
        config.addParam("deviceid", DeviceIdUtil.generatePushToken());
    }

    @Override
    protected void onResponse(JSONObject json) {
        user = UserInfo.parse(json);
        cookie = JsonHelper.getString(json, "cookie");
    }

    public UserInfo getUser() {
        return user;
    }

    public String getCookie() {
        return cookie;
    }
}
