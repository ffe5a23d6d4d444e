package unnamed;

import com.wellatro.child.HipuApplication;

/**
 * Listener of the requests the application sends by itself (silent re-login, app-open log, push
 * binding).
 */
public class ApiCallback implements DownloadTaskCallback {
    final HipuApplication app;

    public ApiCallback(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Only these three task types are handled; other tasks finish without effect.
        if (task instanceof LoginOtherAccount) {
            LoginOtherAccount login = (LoginOtherAccount) task;
            // Cleared before the result is checked, so another login can start even after a
            // failure.
            HipuApplication.setLoginInProgress(app, false);
            // The session cookie is stored by the request itself; a failed login asks the user
            // to sign in again.
            if (!login.getResult().isSuccess() || !login.getApiResult().isSuccess()
                    || login.getUser() == null) {
                HipuApplication.notifyLoginAgain(app);
            }
        } else if (task instanceof AppOpenLogRequest) {
            long serverTime = ((AppOpenLogRequest) task).getServerTime();
            // A reply without a server time (0 or less) keeps the previous value.
            if (serverTime > 0) {
                AppState.getInstance().serverTime = serverTime;
            }
        } else if (task instanceof BindXiaomiTokenRequest) {
            String[] topics = ((BindXiaomiTokenRequest) task).getTopics();
            // No topics means no subscription change.
            if (topics != null) {
                app.subscribeTopics(topics);
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
