package unnamed;

import com.wellatro.child.ui.guide.UserGuideActivity;

/**
 * Signs in as a new guest (an HG_ account the server creates); the guest's password is its name,
 * so a later start signs in again with setHiddenAccount. Result: 0 signed in, -4 the server
 * refused, -1 no answer. A silent login does not tell its callback.
 */
public class GuestLoginTask extends AccountDialog implements RequestCallback2 {

    final UserGuideActivity activity;
    boolean silent = false;

    public GuestLoginTask(UserGuideActivity activity) {
        this.activity = activity;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void dispatch() {
        new GuestAccountRequest(this).dispatch();
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        GuestAccountRequest request = (GuestAccountRequest) task;
        UserInfo user = request.getUser();
        int result;
        if (!request.getResult().isSuccess() || !request.getApiResult().isValid()) {
            result = -1;
        } else if (!request.getApiResult().isSuccess() || user == null) {
            result = -4;
        } else {
            user.type = 0;
            user.loginType = 0;
            AppState.getInstance().setCookie(request.getCookie());
            AppState.getInstance().setUserInfo(user);
            user.save();
            UserInfo.onAccountChanged();
            result = 0;
        }
        if (callback != null && !silent) {
            callback.onLoginResult(result);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null && !silent) {
            callback.onLoginResult(-2);
        }
    }
}
