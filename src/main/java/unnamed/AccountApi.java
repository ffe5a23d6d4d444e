package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Mobile-number account calls: verify codes, mobile registration, clearing messages. Each runs on
 * the ThreadPoolManager's executor and reports the server's code on the main thread.
 */
public class AccountApi {
    private static final String TAG = AccountApi.class.getSimpleName();
    /** How long the code screens wait before a code may be sent again, ms. */
    public static final long RESEND_INTERVAL = 60 * 1000L;

    /** The mobile number of the signed-in account, or null. */
    public static String getSignedInMobile() {
        UserInfo user = AppState.getInstance().getUserInfo();
        return user == null ? null : user.mobile;
    }

    public static void registerMobile(String mobile, String password, String code, ApiCallback2 callback) {
        call("user/register-mobile", "mobile=" + encode(mobile) + "&password="
                + encode(RegisterResponse.encodePassword(mobile, password)) + "&code=" + encode(code), callback);
    }

    /** Sets a new password for the account of this mobile number, with the code sent to it. */
    public static void resetPassword(String mobile, String code, String password, ApiCallback2 callback) {
        call("user/reset-password-mobile", "mobile=" + encode(mobile) + "&code=" + encode(code)
                + "&password=" + encode(RegisterResponse.encodePassword(mobile, password)), callback);
    }

    public static void sendRegisterCode(String mobile, ApiCallback2 callback) {
        call("user/send-code", "mobile=" + encode(mobile) + "&purpose=register", callback);
    }

    public static void sendResetCode(String mobile, ApiCallback2 callback) {
        call("user/send-code", "mobile=" + encode(mobile) + "&purpose=reset", callback);
    }

    public static void clearMessages(int type, ApiCallback2 callback) {
        call("message/clear-message", "type=" + type, callback);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void call(final String path, final String query, final ApiCallback2 callback) {
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final int code = request(path, query);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (code != -1) {
                            callback.onSuccess(code);
                        } else {
                            callback.onFailure(NetworkUtil.isAnyNetworkConnected() ? 2 : 3);
                        }
                    }
                });
            }
        });
    }

    /** The reply's code, or -1 when no answer was read. */
    private static int request(String path, String query) {
        HttpURLConnection conn = null;
        try {
            conn = ApiRequest.open(ApiConfig.getBaseUrl() + path);
            // The form goes in the body, so the password stays out of the URL.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(query.getBytes("UTF-8"));
            if (conn.getResponseCode() != 200) {
                return -1;
            }
            JSONObject json = new JSONObject(ApiRequest.readText(conn.getInputStream()));
            String cookie2 = JsonHelper.getString(json, "cookie");
            if (cookie2 != null) {
                AppState.getInstance().setCookie(cookie2);
                // A registration answers with the new account, which is now the signed-in one.
                UserInfo user = UserInfo.parse(json);
                if (user != null) {
                    user.loginType = 1;
                    // The password sent is kept as the credential, as the mobile login keeps it.
                    user.credential = Uri.parse("?" + query).getQueryParameter("password");
                    AppState.getInstance().setUserInfo(user);
                    user.save();
                }
            }
            return json.optInt("code", "failed".equals(json.optString("status")) ? -1 : 0);
        } catch (Exception e) {
            Logger2.error(TAG, path + " failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
