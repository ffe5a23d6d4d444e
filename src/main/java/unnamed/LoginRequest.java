package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Signs in with a user name (or e-mail, or mobile number) and its password as the account calls
 * send it (RegisterResponse.encodePassword, or a guest's own name). On success the returned
 * account, keeping name and password for the next start's silent login, becomes AppState's user
 * and its cookie the session; the listener then hears 0, else the server's code (30 no such
 * account, 31 wrong password) or -1 without an answer.
 */
public class LoginRequest implements RequestCallback2 {

    private BindCallback listener;
    private int errorCode;
    /** The account of a successful reply, set on the request's thread. */
    private volatile UserInfo user;

    public LoginRequest(Context context) {
    }

    public void setListener(BindCallback listener) {
        this.listener = listener;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void login(final UserInfo info) {
        BaseRequest2 request = new BaseRequest2(this, null) {
            @Override
            protected void onResponse(JSONObject json) {
                // A failing API result leaves user null, which onTaskFinished turns into the
                // server's code.
                if (!getApiResult().isSuccess()) {
                    return;
                }
                UserInfo account = UserInfo.parse(json);
                if (account == null) {
                    return;
                }
                // The reply doesn't carry the login type or password; they are copied from the
                // request's account so the next start's silent login can reuse them.
                account.loginType = info.loginType;
                account.credential = info.password;
                AppState.getInstance().setCookie(JsonHelper.getString(json, "cookie"));
                AppState.getInstance().setUserInfo(account);
                account.save();
                // Set only after the account is stored and saved, so onTaskFinished sees a user
                // only for a completed sign-in.
                user = account;
            }
        };
        request.config = new ApiConfig("user/login");
        request.apiName = "login";
        // A mobile number wins over the user name; only one of the two is sent.
        if (!TextUtils.isEmpty(info.mobile)) {
            request.config.addParam("mobile", encode(info.mobile));
        } else {
            request.config.addParam("username", encode(info.userName));
        }
        request.config.addParam("password", encode(info.password));
        request.dispatch();
    }

    private static String encode(String value) {
        try {
            // Null goes out as an empty value; UTF-8 is always supported, so the fallback is not
            // expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        ErrorResponse2 api = ((BaseRequest2) task).getApiResult();
        // 0 needs all three: transport success, API success and a parsed account.
        if (task.getResult().isSuccess() && api.isSuccess() && user != null) {
            errorCode = 0;
        } else {
            // An API success without a parsed account, or after a transport failure, gives -1;
            // otherwise it is the server's own code.
            errorCode = api.isSuccess() ? -1 : api.getCode();
        }
        if (listener != null) {
            listener.onLoginResult(errorCode);
        }
    }

    @Override
    public void onCancel() {
        // -2 marks a cancelled login, apart from -1 (no usable answer).
        errorCode = -2;
        if (listener != null) {
            listener.onLoginResult(-2);
        }
    }
}
