package unnamed;

import android.app.Activity;

import com.wellatro.child.HipuApplication;

/**
 * A running login. A user name with its credential (or a hidden HG_ guest account) is sent with
 * LoginRequest; a third-party token that a subclass has put on the account is exchanged for a
 * session with LoginOtherAccount. The end goes to the BindCallback (0 = signed in); a silent
 * re-login started by the application instead asks the user to sign in again when it fails.
 */
public class LoginTask extends AccountDialog implements BindCallback, RequestCallback2 {

    public UserInfo account = null;
    public Activity activity = null;
    public int errorCode = 0;
    /** Set for the application's silent re-login. */
    final DownloadTaskCallback listener;

    public LoginTask(DownloadTaskCallback listener) {
        this.listener = listener;
    }

    public LoginTask(Activity act) {
        this.activity = act;
        this.listener = null;
    }

    public void setNameAndCredential(String name, String credential) {
        account = new UserInfo();
        account.userName = name;
        account.password = credential;
        // credential is what LoginRequest keeps on the signed-in account; a hidden account leaves
        // it unset.
        account.credential = credential;
        account.type = 1;
    }

    public void setHiddenAccount(String name, String pwd) {
        account = new UserInfo();
        account.userName = name;
        account.password = pwd;
        account.type = 0;
    }

    public void dispatch() {
        LoginRequest request = new LoginRequest(HipuApplication.getInstance());
        request.setListener(this);
        request.login(account);
    }

    @Override
    public void onLoginResult(int result) {
        errorCode = result;
        finishLogin(result == 0);
    }

    protected void onLoginError(int reason) {
        errorCode = reason;
        finishLogin(false);
    }

    void finishLogin(boolean ok) {
        if (listener != null) {
            // Only the application's silent re-login clears the in-progress flag, and only it asks
            // the user to sign in again on failure.
            HipuApplication.setLoginInProgress(HipuApplication.getInstance(), false);
            if (!ok) {
                HipuApplication.notifyLoginAgain(HipuApplication.getInstance());
            }
        }
        if (callback != null) {
            // A failure always reports a nonzero code: the last errorCode, else -1.
            callback.onLoginResult(ok ? 0 : (errorCode != 0 ? errorCode : -1));
        }
    }

    /** The account has its third-party token: the server makes the session. */
    public void onAccountReady(UserInfo newAccount) {
        notifyLoginSuccess(newAccount);
    }

    void notifyLoginSuccess(UserInfo newAccount) {
        // The first channel info's user name goes along with the token; without one, null is sent.
        ChannelInfo info = newAccount.getChannelInfo(0);
        // Default lifetime in seconds: 60 * 60 * 24 * 30 = 2,592,000, i.e. 30 days.
        long expiresIn = 60L * 60 * 24 * 30;
        try {
            // expiresAt is read as epoch seconds, so 1,000 s ahead of now gives expiresIn 1000; a
            // missing or non-numeric value keeps the default.
            expiresIn = Long.parseLong(newAccount.expiresAt) - System.currentTimeMillis() / 1000L;
        } catch (Exception e) {
            // keeps 30 days
        }
        LoginOtherAccount request = new LoginOtherAccount(this);
        request.addLoginParams("sina", newAccount.accessToken, expiresIn, 0, false,
                info != null ? info.userName : null);
        request.dispatch();
    }

    /** The server's reply to the third-party login: the signed-in account and its session. */
    protected void onLoginResponse(LoginOtherAccount response) {
        UserInfo user = response.getUser();
        if (user == null) {
            finishLogin(false);
            return;
        }
        AppState.getInstance().setUserInfo(user);
        user.save();
        finishLogin(true);
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        LoginOtherAccount request = (LoginOtherAccount) task;
        // Only LoginOtherAccount requests get this task as callback, so the cast holds.
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            onLoginResponse(request);
        } else {
            // The server's code when its reply could be read, else -1.
            onLoginError(request.getApiResult().isValid() ? request.getApiResult().getCode() : -1);
        }
    }

    @Override
    public void onCancel() {
        // A cancel ends as a failure, reporting the last errorCode or -1.
        finishLogin(false);
    }
}
