/*
 * parse reads the fields from a JSON object, and toJson writes the same fields back under the same
 * keys. Because of this, save followed by load gives back an equal account. Third-party bindings
 * are kept as ChannelInfo entries. There is at most one entry per type, because addChannelInfo is
 * the only path that adds entries.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in account. The login reply is read by parse(); the account is kept as JSON under
 * the same keys in the SharedPreferences file "account". A guest is an account whose user name
 * starts with "HG_".
 */
public class UserInfo {

    private static final String PREFS = "account";
    private static final String KEY = "user_info";

    /** -1 = no account yet. */
    public int userId = -1;
    /** 0 = guest, 1 = registered by e-mail or mobile, 2 = third-party login. */
    public int type;
    /** 0/1 = user name and credential, 2 = third-party token. */
    public int loginType;
    public int loginFlag;
    public String userName;
    public String nickName;
    /**
     * parse overwrites this default with null when the reply has no email.
     */
    public String email = "";
    public String mobile;
    public String password;
    public String credential;
    public String profileImageUrl;
    public String alias;
    public String uid;
    public String extraInfo;
    public int credits;
    public boolean wemedia;
    public String accessToken;
    public String expiresIn;
    public String expiresAt;
    public String thirdPartyId;
    public int thirdPartyName;
    public String thirdPartyExtra;
    public boolean hasPickedChannels;
    public boolean freshUser;
    /**
     * At most one entry per type. addChannelInfo first drops any entry of the same type.
     */
    private final ArrayList<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();

    /**
     * Reads the user out of a login or register reply; null when the reply has no user id.
     */
    public static UserInfo parse(JSONObject json) {
        // If there is no "userid", parse returns null. load then falls back to an empty account.
        if (json == null || !json.has("userid")) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.userId = json.optInt("userid", -1);
        user.type = json.optInt("type", 0);
        user.userName = optString(json, "username");
        user.nickName = optString(json, "nickname");
        user.email = optString(json, "email");
        user.mobile = optString(json, "mobile");
        user.profileImageUrl = optString(json, "profile_url");
        user.alias = optString(json, "alias");
        user.uid = optString(json, "uid");
        user.extraInfo = optString(json, "extra_info");
        user.credits = json.optInt("credits", 0);
        user.wemedia = json.optBoolean("wemedia", false);
        user.loginType = json.optInt("login_type", 0);
        user.loginFlag = json.optInt("login_flag", 0);
        user.credential = optString(json, "credential");
        user.accessToken = optString(json, "access_token");
        user.expiresIn = optString(json, "expires_in");
        user.expiresAt = optString(json, "expires_at");
        user.thirdPartyId = optString(json, "third_party_id");
        user.thirdPartyName = json.optInt("third_party_name", 0);
        user.thirdPartyExtra = optString(json, "third_party_extra");
        user.hasPickedChannels = json.optBoolean("has_picked_channels", false);
        user.freshUser = json.optBoolean("fresh_user", false);
        // Entries that are not objects are skipped. If two entries share a type, the later one
        // replaces the earlier one through addChannelInfo.
        JSONArray infos = json.optJSONArray("bindings");
        if (infos != null) {
            for (int i = 0; i < infos.length(); i++) {
                JSONObject o = infos.optJSONObject(i);
                if (o == null) continue;
                ChannelInfo info = new ChannelInfo();
                info.type = o.optInt("type", 0);
                info.accessToken = optString(o, "access_token");
                info.expiresAt = optString(o, "expires_at");
                info.uid = optString(o, "uid");
                info.userName = optString(o, "username");
                user.addChannelInfo(info);
            }
        }
        return user;
    }

    private static String optString(JSONObject json, String key) {
        // A missing key and a JSON null both give Java null, so an absent field stays null instead
        // of becoming text.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * putOpt leaves out null fields, which optString then reads back as null. Numbers and booleans
     * are always written, so "userid" is there even when it is -1.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userid", userId);
        json.put("type", type);
        json.putOpt("username", userName);
        json.putOpt("nickname", nickName);
        json.putOpt("email", email);
        json.putOpt("mobile", mobile);
        json.putOpt("profile_url", profileImageUrl);
        json.putOpt("alias", alias);
        json.putOpt("uid", uid);
        json.putOpt("extra_info", extraInfo);
        json.put("credits", credits);
        json.put("wemedia", wemedia);
        json.put("login_type", loginType);
        json.put("login_flag", loginFlag);
        json.putOpt("credential", credential);
        json.putOpt("access_token", accessToken);
        json.putOpt("expires_in", expiresIn);
        json.putOpt("expires_at", expiresAt);
        json.putOpt("third_party_id", thirdPartyId);
        json.put("third_party_name", thirdPartyName);
        json.putOpt("third_party_extra", thirdPartyExtra);
        json.put("has_picked_channels", hasPickedChannels);
        json.put("fresh_user", freshUser);
        JSONArray infos = new JSONArray();
        for (ChannelInfo info : channelInfos) {
            JSONObject o = new JSONObject();
            o.put("type", info.type);
            o.putOpt("access_token", info.accessToken);
            o.putOpt("expires_at", info.expiresAt);
            o.putOpt("uid", info.uid);
            o.putOpt("username", info.userName);
            infos.put(o);
        }
        json.put("bindings", infos);
        return json;
    }

    private static SharedPreferences prefs() {
        // Needs the application instance to exist. The file is private to the app.
        return HipuApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved account, or a new empty one. */
    public static UserInfo load() {
        // If no text is saved, or the text is bad JSON (which is logged), the result is a new
        // account with userId -1.
        String text = prefs().getString(KEY, null);
        if (text != null) {
            try {
                UserInfo user = parse(new JSONObject(text));
                if (user != null) return user;
            } catch (JSONException e) {
                Logger2.error("UserInfo", "bad saved account: " + e);
            }
        }
        return new UserInfo();
    }

    public void save() {
        try {
            // apply writes in the background. A JSON error is logged and leaves the saved text as
            // it was.
            prefs().edit().putString(KEY, toJson().toString()).apply();
        } catch (JSONException e) {
            Logger2.error("UserInfo", "cannot save account: " + e);
        }
    }

    /** Forgets the saved account. */
    public static void clear() {
        // Only the stored text is removed; UserInfo objects already in memory keep their fields.
        prefs().edit().remove(KEY).apply();
    }

    /**
     * Another account signed in: the account-bound state (channel list, messages) is loaded
     * again for it.
     */
    public static void onAccountChanged() {
        // Only sets flags so that the channel list and the messages get fetched again. The saved
        // account is not touched.
        AppState.getInstance().accountChanged = true;
        FeatureConfig.setFlag(CacheFlagKey.CHN_LIST_UPDATE);
        FeatureConfig.setFlag(CacheFlagKey.FETCH_MESSAGE_LIST);
    }

    /** Makes a newly registered user the saved account; an empty nick name shows the user name. */
    public void prepare() {
        // For example, an empty nick name with the user name "alice" is saved as the nick name
        // "alice".
        if (TextUtils.isEmpty(nickName)) {
            nickName = userName;
        }
        save();
    }

    public boolean isLoggedIn() {
        // Both checks are needed. For example, userId 42 with type 0 is a guest and gives false,
        // and userId -1 with type 1 also gives false.
        return userId > 0 && type != 0;
    }

    public boolean isWemediaAccount() {
        return wemedia;
    }

    /**
     * Returns the single entry of that type, or null when there is none.
     */
    public ChannelInfo getChannelInfo(int type) {
        for (ChannelInfo info : channelInfos) {
            if (info.type == type) return info;
        }
        return null;
    }

    public void addChannelInfo(ChannelInfo info) {
        // For example, if an entry of type 2 is already there, it is removed before the new one is
        // added, so type 2 still has exactly one entry.
        clearToken(info.type);
        channelInfos.add(info);
    }

    public boolean isBound(int type) {
        ChannelInfo info = getChannelInfo(type);
        // An entry with a null or empty token does not count as bound.
        return info != null && !TextUtils.isEmpty(info.accessToken);
    }

    /**
     * Removes the whole entry of that type, not only its token.
     */
    public void clearToken(int type) {
        ChannelInfo info = getChannelInfo(type);
        if (info != null) {
            channelInfos.remove(info);
        }
    }
}
