/*
 * addLoginParams fills the config before sending. onResponse then parses the user, sets
 * AppState.accountChanged when no user was stored or the parsed userId differs, and stores the
 * cookie. It also binds push and collects channels. Results are read through getUser, isFreshUser
 * and the package-visible userChannels.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login request that exchanges a third-party platform token for a user session; onResponse
 * stores the returned cookie and decides whether the signed-in user changed.
 */
public class LoginOtherAccount extends BaseRequest2
{

	LinkedList<Channel> userChannels = null;

	private UserInfo user = null;
	private boolean freshUser = false;

	public LoginOtherAccount(RequestCallback2 callback)
	{
		this(callback, null);
	}

	public LoginOtherAccount(RequestCallback2 callback,
			RequestCallback readRequestCallback)
	{
		super(callback, readRequestCallback);
		config = new ApiConfig("user/login-other-account");
		apiName = "login-other-account";
	}

	public void addLoginParams(String platformName, String accessToken,
			long expiresIn, int platform, boolean sync, String extraInfo)
	{
		config.addParam("access_token", accessToken);

		config.addParam("sid", platformName);
		config.addParam("expires_in", expiresIn);

		config.addParam("token_from", platform);
		if (sync)
		{
			config.addParam("sync", 1);
		}
		// An empty distribution falls back to a fixed package name.
		String dis = AppInfo.getDistribution();
		if (TextUtils.isEmpty(dis))
		{
			dis = "com.example.internal";
		}
		if (!TextUtils.isEmpty(extraInfo) )
		{
			String extraInfoEncode = null;
			try
			{
				// If encoding throws, extra_info is still added, with a null value.
				extraInfoEncode = URLEncoder.encode(extraInfo);
			} catch (Exception e)
			{
			}
			config.addParam("extra_info", extraInfoEncode);

		}
		config.addParam("distribution", dis);
		config.addParam("appid", "child");
		config.addParam("deviceId",HipuApplication.getInstance().getImei());
	}

	@Override
	protected void onResponse(JSONObject json)
	{

		if (json == null)
		{
			// A null reply clears user but leaves freshUser and userChannels as they were.
			user = null;
		} else
		{
			user = UserInfo.parse(json);
			String cookie = JsonHelper.getString(json, "cookie");
			UserInfo tempUserInfo = AppState.getInstance().getUserInfo();
			// No stored user always counts as an account change; with a stored user, a change
			// needs a parsed user whose userId differs.
			if(tempUserInfo == null){
				AppState.getInstance().accountChanged = true;
			}else{
				if(user !=  null && tempUserInfo.userId != user.userId){
					AppState.getInstance().accountChanged = true;
				}
			}
			// The cookie is stored whatever its value; push binding only happens when it is
			// non-empty.
			AppState.getInstance().setCookie(cookie);
			if (!TextUtils.isEmpty(cookie)){
				HipuApplication.getInstance().bindXiaomiPush();
			}
			
			freshUser = JsonHelper.getBoolean(json, "freshuser", false);
			// A missing user_channels array throws and leaves userChannels unset. An empty array
			// also leaves it unset. Entries Channel.parse returns null for are dropped.
			try
			{
				JSONArray channels = json.getJSONArray("user_channels");
				if (channels != null && channels.length() > 0)
				{
					userChannels = new LinkedList<Channel>();
					for (int i = 0; i < channels.length(); i++)
					{
						Channel channel = Channel.parse(channels
								.getJSONObject(i));
						if (channel != null)
						{
							userChannels.add(channel);
						}
					}
				}
			} catch (JSONException e)
			{

			}
		}
	}

	public UserInfo getUser()
	{
		return user;
	}

	public boolean isFreshUser()
	{
		return freshUser;
	}
}
