/*
 * Login fragment for the guide screen, offering account, guest, Weibo, mobile login and mobile
 * register choices. Weibo and guest logins run as tasks that report to onLoginResult, and the
 * running task is kept in currentLogin so each result is routed by the task's type. Account login,
 * mobile login and register open other activities with request codes 111, 112 and 113, whose
 * outcomes arrive in onActivityResult. On success the fragment sets up services or the account,
 * binds push and opens the main page.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.push.GetuiPushReceiver;
import com.wellatro.child.ui.guide.UserGuideActivity;
import com.wellatro.child.ui.settings.LoginActivity;
import com.wellatro.child.ui.settings.MobileLoginAcivity;
import com.wellatro.child.ui.settings.MobileRegisterActivity;

public class UserGuideLoginFragment extends BaseFragment implements BindCallback, View.OnClickListener {

    /**
     * The tag reuses the host activity's class name, so analytics events from here are labelled
     * with the guide activity's name.
     */
    private static final String TAG = UserGuideActivity.class.getSimpleName();
    View loginView = null;
    ProgressBar progressBar = null;
    /**
     * The login task in progress; onLoginResult and the SSO branch of onActivityResult check its
     * type to decide what to do.
     */
    AccountDialog currentLogin = null;
    UserGuideActivity activity = null;
    /**
     * Handler used only for the delayed post-login task.
     */
    Handler handler = new Handler();

    public UserGuideLoginFragment() {
    }

    /**
     * Schedules an AfterLoginTask 250 ms later; it is called only on the Weibo success path.
     */
    private void delayAfterLogin() {
        handler.postDelayed(new AfterLoginTask(this), 250L);
    }

    /**
     * An analytics event is logged only when the share call returns true.
     */
    private void shareAfterLogin() {
        String message = HipuApplication.getInstance().getString(R.string.share_app_message) + "http://www.app.example/download";
        String iconUrl  = "http://www.app.example/img/app_share.jpg";
        if (WeiboShareSender.shareWithCallback(message, iconUrl, null)) {
            Analytics.logEvent("sendSinaWeiboAfterLogin");
        }
    }

    /**
     * Starts a Weibo login task with this fragment as its callback and keeps it in currentLogin.
     * The result comes back through onLoginResult, and an SSO activity result through
     * onActivityResult.
     */
    private void onWeiboLogin() {
        progressBar.setVisibility(ProgressBar.VISIBLE);

        WeiboLoginTask helper = new WeiboLoginTask(activity);
        helper.setCallback(this);
        helper.login(0);
        currentLogin = helper;

        Analytics.logEvent("weibo", TAG);
    }

    private void onXiaomiLogin() {
        // not implemented
    }

    /**
     * A non-zero user type first clears the stored user. If the user id is positive, the main page
     * opens at once. Otherwise a non-silent GuestLoginTask is dispatched, and its outcome arrives
     * in onLoginResult.
     */
    public void onGuestLogin() {
        UserInfo user = AppState.getInstance().getUserInfo();
        if (user.type != 0) {
            user.clear();
            AppState.getInstance().setUserInfo(null);
        }

        Analytics.logEvent("guest", TAG);

        if (user.userId > 0) {

            activity.openMainPage();
        } else {
            progressBar.setVisibility(ProgressBar.VISIBLE);

            GuestLoginTask task = new GuestLoginTask(activity);
            task.setCallback(this);
            task.setSilent(false);
            // Stored before dispatch, so onLoginResult can recognise the result as coming from the
            // guest task.
            currentLogin = task;
            task.dispatch();
        }
    }

    @Override
    public void onLoginResult(int result) {
        if (progressBar != null)
            progressBar.setVisibility(ProgressBar.GONE);

        if (result == 0) {
            // re-init services and push
            HipuApplication.getInstance().initServices();
            if (PushConfig.pushEnabled)
                activity.refreshAccount();
            GetuiPushReceiver.bindPush();
        }

        HipuApplication.getInstance().runSyncTask();

        if (null != currentLogin && currentLogin instanceof WeiboLoginTask) {
            if (result == 0) {
                delayAfterLogin();
                shareAfterLogin();
                DeviceIdUtil.resetDeviceId();
            } else {
                progressBar.setVisibility(ProgressBar.GONE);
                if (result != -2)
                    ToastUtil.showToast(R.string.login_failed, false);
            }
        }
        else if (null != currentLogin && currentLogin instanceof GuestLoginTask) {
            progressBar.setVisibility(ProgressBar.GONE);
            if (result == 0) {
                activity.openMainPage();
            } else {
                if (result == -4)
                    DeviceIdUtil.resetDeviceId();
                ToastUtil.showToast(R.string.communication_error, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
            if (resultCode != Activity.RESULT_OK) {
                currentLogin = null;
                return;
            }
        }

        // Example: requestCode 112 with RESULT_OK logs "mobile_login_result" with loginResult
        // "success", then opens the main page.
        if (requestCode == 111 || requestCode == 112 || requestCode == 113) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                String event = null;

                ContentValues vals = new ContentValues();
                if (resultCode == Activity.RESULT_OK)
                    vals.put("loginResult", "success");
                else
                    vals.put("loginResult", "failed");

                switch (requestCode) {
                    case 111:
                        event = "login_result";
                        Analytics.logEvent(activity, event, TAG, vals);
                        break;

                    case 112:
                        event = "mobile_login_result";
                        Analytics.logEvent(activity, event, TAG, vals);
                        break;

                    case 113:
                        event = "mobile_register_result";
                        Analytics.logEvent(activity, event, TAG, vals);
                        break;

                    default:
                        break;
                }
            }

            if (resultCode == Activity.RESULT_OK) {
                activity.refreshAccount();
                activity.openMainPage();
                GetuiPushReceiver.bindPush();
                return;
            }
        }

        // Weibo SSO results are forwarded only to an active WeiboLoginTask.
        if (requestCode == 32973) // Weibo SSO
        {
            // Any non-OK SSO result shows a failure toast and hides the progress bar with
            // INVISIBLE; in both branches the method returns here.
            if (resultCode == Activity.RESULT_OK) {
                if (null != currentLogin && currentLogin instanceof WeiboLoginTask)
                    ((WeiboLoginTask) currentLogin).onActivityResult(requestCode, resultCode, data);
            } else {
                ToastUtil.showToast(R.string.operation_fail, false);
                progressBar.setVisibility(ProgressBar.INVISIBLE);
            }
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWellatroLogin) {
            onWellatroLogin();
        } else if (v.getId() == R.id.btnGuestLogin) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            onGuestLogin();
        } else if (v.getId() == R.id.btnWeiboLogin) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            onWeiboLogin();
        } else if (v.getId() == R.id.btnXiaomiLogin) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            onXiaomiLogin();
        } else if (v.getId() == R.id.btnMobileLogin) {
            onMobileLogin();
        } else if (v.getId() == R.id.btnMobileRegister) {
            onMobileRegister();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "uiGuideLogin";
        loginView = inflater.inflate(R.layout.guide_login_layout, container, false);
        activity = (UserGuideActivity) getActivity();
        Analytics.logEvent(activity, "enterUserGuidePage");
        progressBar = (ProgressBar) loginView.findViewById(R.id.progressBar);

        loginView.findViewById(R.id.btnWeiboLogin).setOnClickListener(this);
        loginView.findViewById(R.id.btnXiaomiLogin).setOnClickListener(this);
        loginView.findViewById(R.id.btnWellatroLogin).setOnClickListener(this);
        loginView.findViewById(R.id.btnGuestLogin).setOnClickListener(this);
        loginView.findViewById(R.id.btnQQLogin).setOnClickListener(this);
        loginView.findViewById(R.id.btnWeChatLogin).setOnClickListener(this);
        loginView.findViewById(R.id.btnMobileLogin).setOnClickListener(this);
        loginView.findViewById(R.id.btnMobileRegister).setOnClickListener(this);

        Analytics.logEvent(getActivity(), "PageLoginSelectFragment");
        return loginView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (currentLogin != null) {
            currentLogin.setCallback(null);
            currentLogin = null;
        }
    }

    /**
     * Opens the mobile login screen with request code 112; the outcome is handled in
     * onActivityResult.
     */
    public void onMobileLogin() {
        Intent intent = new Intent(activity, MobileLoginAcivity.class);
        activity.startActivityForResult(intent, 112);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        Analytics.logEvent("mobileLogin", TAG);
    }

    /**
     * Opens mobile registration with request code 113, sliding in from the right while the current
     * screen holds.
     */
    public void onMobileRegister() {
        Intent intent = new Intent(getActivity(), MobileRegisterActivity.class);
        activity.startActivityForResult(intent, 113);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        Analytics.logEvent("mobileReg", TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the account login screen with request code 111 and logs it as "email_login".
     */
    public void onWellatroLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, 111);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        Analytics.logEvent(activity, "email_login", TAG);
    }
}
