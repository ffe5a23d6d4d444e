package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * An e-mail registration (a new account, or the upgrade of the signed-in guest): sends the
 * address as the user name with the encoded password; the reply is the new account's login
 * reply, whose session cookie replaces the old one.
 */
public class RegisterResponse extends BaseRequest2 {

    private UserInfo user;
    private String credential;

    protected RegisterResponse(RequestCallback2 callback, String path) {
        super(callback, null);
        config = new ApiConfig(path);
        // The full path serves as apiName here, unlike tasks that use only the last segment.
        apiName = path;
    }

    /**
     * The password as every account call sends it: the hex SHA-1 of account name and password,
     * so the server never sees the typed text.
     */
    public static String encodePassword(String account, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(((account == null ? "" : account) + ":" + password).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masked to 0..255 so each byte prints as exactly two lowercase hex digits.
                // SHA-1's 20 bytes give 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return password;
        }
    }

    public void setCredentials(String email, String password) {
        // The address is hashed as the account, so only the same address reproduces this
        // credential.
        credential = encodePassword(email, password);
        try {
            // The user name is URL-encoded; the password hash is hex and needs no encoding.
            config.addParam("username", URLEncoder.encode(email, "UTF-8"));
        } catch (Exception e) {
            config.addParam("username", email);
        }
        config.addParam("password", credential);
    }

    @Override
    protected void onResponse(JSONObject json) {
        // After a failed reply user stays null, so getUser() returns null.
        if (!getApiResult().isSuccess()) {
            return;
        }
        user = UserInfo.parse(json);
        if (user != null) {
            // Keeps the hash that was sent, not the typed password, on the new user.
            user.credential = credential;
            String cookie = JsonHelper.getString(json, "cookie");
            // An empty or missing cookie keeps the current session cookie.
            if (!TextUtils.isEmpty(cookie)) {
                AppState.getInstance().setCookie(cookie);
            }
        }
    }

    /**
     * Null until a successful reply with a parsable user has been read.
     */
    public UserInfo getUser() {
        return user;
    }
}
