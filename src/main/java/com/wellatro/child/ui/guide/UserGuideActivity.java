/*
 * Chooses the next guide step from PrefUtil flags and posts each step on a main-thread Handler.
 * onCreate shows the welcome fragment, then either the agreement dialog, whose listener leads to
 * onNetworkAgreed, or GuideStartRunnable directly, which reaches startGuide. startGuide sends a
 * first start to the slides and a re-login or unfinished guide to the login fragment. Otherwise it
 * schedules GuideResumeRunnable after the splash or welcome delay. openMainPage then opens home or
 * posts GuideCheckRunnable. The flag login_finished, set by openHome, makes every later start take
 * the launch-screen branch.
 */
package com.wellatro.child.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import unnamed.AppRecommendLaunchRunnable;
import unnamed.GuideCheckRunnable;
import unnamed.GuideDialogListener;
import unnamed.GuideResumeRunnable;
import unnamed.GuideStartRunnable;
import unnamed.NetworkWarningDialog;
import unnamed.PrefUtil;
import unnamed.SplashConfig;
import unnamed.SplashScreenFragment;
import unnamed.SplashScreenManager;
import unnamed.UserGuideLoginFragment;
import unnamed.UserInfo;
import unnamed.WelcomeFragment;

/**
 * The guide's hub, opened by WelcomeActivity on every start and by the base activities for a
 * re-login (extra "relogin"). First start: the agreement dialog, the slides (once), the login
 * choice, then the recommended app, the roles and the channels before the home screen. Later
 * starts (PrefUtil "login_finished"): a due splash or the welcome page, then the home screen.
 */
public class UserGuideActivity extends HipuBaseFragmentActivity {

    static final int REQUEST_APP_RECOMMEND = 306;
    static final int REQUEST_ROLES = 307;
    public static final int REQUEST_WEIBO_TAGS = 308;
    /**
     * A splash stays this long before the guide moves on; the welcome page alone stays WELCOME_MS.
     */
    private static final long SPLASH_MS = 3000;
    private static final long WELCOME_MS = 1000;

    /**
     * True while another screen covers the guide (e.g. the page a tapped splash opened): the end
     * of the launch screen is then kept in pendingResume until the guide is back in front.
     */
    public boolean resumed = false;
    public boolean pendingResume = false;
    /** True while the network/usage agreement is still to be given. */
    public boolean networkWarning;

    private boolean relogin = false;
    private final Handler handler = new Handler();
    private GuideResumeRunnable resumeTask = null;
    private UserGuideLoginFragment loginFragment = null;

    public static void startGuide(UserGuideActivity activity) {
        activity.startGuide();
    }

    /** The splash or welcome page has been shown long enough. */
    public static void resumeGuide(UserGuideActivity activity) {
        activity.openMainPage();
    }

    public static void checkAppRecommend(UserGuideActivity activity) {
        activity.handler.post(new AppRecommendLaunchRunnable(activity));
    }

    public static void onNetworkAgreed(UserGuideActivity activity) {
        activity.handler.post(new GuideStartRunnable(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiUserGuide";
        finishWhenExpired = false;
        super.onCreate(savedInstanceState);

        relogin = getIntent().getBooleanExtra("relogin", false);
        networkWarning = !HipuApplication.getInstance().networkWarningAccepted;
        // Shown first so the screen has content while the dialog or the posted start is pending.
        showFragment(new WelcomeFragment());

        if (networkWarning) {
            NetworkWarningDialog.show(this, getString(R.string.cancel), getString(R.string.ok),
                    new GuideDialogListener(this));
        } else {
            // Posted, not called, so startGuide runs after onCreate has returned.
            handler.post(new GuideStartRunnable(this));
        }
    }

    private void startGuide() {
        if (!PrefUtil.getBoolean("guide_slide_showed", false)) {
            // The slides open a new guide when they are done.
            startActivity(new Intent(this, UserGuideSlideActivity.class));
            finish();
        } else if (relogin || !PrefUtil.getBoolean("login_finished", false)) {
            loginFragment = new UserGuideLoginFragment();
            showFragment(loginFragment);
        } else {
            long delay = WELCOME_MS;
            SplashConfig splash = SplashScreenManager.getSplashToShow(this);
            // EMPTY means no splash is due; the welcome page then stays WELCOME_MS.
            if (splash != SplashConfig.EMPTY) {
                showFragment(SplashScreenFragment.newInstance(splash));
                SplashScreenManager.recordSplashShown();
                delay = SPLASH_MS;
            }
            resumeTask = new GuideResumeRunnable(this);
            // Kept so skipSplash can cancel the timed step.
            handler.postDelayed(resumeTask, delay);
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    public void skipSplash() {
        if (resumeTask != null) {
            // The timed step is cancelled so openMainPage does not run twice.
            handler.removeCallbacks(resumeTask);
        }
        openMainPage();
    }

    /**
     * After the launch screen or a login: the home screen once the guide is done, else the
     * recommended app, the roles and the channels, whose last step opens the home screen.
     */
    public void openMainPage() {
        if (PrefUtil.getBoolean("login_finished", false)) {
            openHome();
        } else {
            handler.post(new GuideCheckRunnable(this));
        }
    }

    private void openHome() {
        // Set before leaving, so later starts go to the splash or welcome page.
        PrefUtil.putBoolean("login_finished", true);
        startActivity(new Intent(this, NavibarHomeActivity.class));
        finish();
    }

    /** Another account signed in: its state is loaded again and push is bound to it. */
    public void refreshAccount() {
        UserInfo.onAccountChanged();
        HipuApplication.getInstance().bindXiaomiPush();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
            case 112:
            case 113:
            // These codes are passed on unchanged to the login fragment, if one was shown.
            case 32973:
                // The login fragment starts these screens through this activity.
                if (loginFragment != null) {
                    loginFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_APP_RECOMMEND:
                // Whatever the recommendation screen returns, the roles screen follows.
                startActivityForResult(new Intent(this, UserGuideRolesActivity.class), REQUEST_ROLES);
                overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
                break;
            case REQUEST_ROLES:
            case REQUEST_WEIBO_TAGS:
                // A first channel pick has opened the home screen itself.
                if (resultCode == RESULT_OK) {
                    if (PrefUtil.getBoolean("login_finished", false)) {
                        finish();
                    } else {
                        openHome();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stays true until onResume, while another screen covers the guide.
        resumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = false;
        // A launch screen that ended while covered finishes now, once.
        if (pendingResume) {
            pendingResume = false;
            openMainPage();
        }
    }
}
