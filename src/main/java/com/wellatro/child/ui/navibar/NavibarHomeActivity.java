/*
 * Runs the home screen: a bottom bar of three tabs (channel list, explore, profile) whose clicks
 * in switchContent swap fragments into frag_content, with currentTab and currentFragment recording
 * what is shown. A channel id requested through launchWithChannel or onNewIntent is parked in
 * pendingChannelId and handed to the home fragment on resume or on a home tab click. Night mode
 * picks the layout and icon set in onCreate; toggleNightMode and onResume rebuild the activity
 * when the app-level flag changes. onCreate also starts push bindings and first-launch checks, and
 * onDestroy queues service jobs and ends the session.
 */
package com.wellatro.child.ui.navibar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.beibei.zaojiao.cn.R;
import com.umeng.message.PushAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.HipuService;
import com.wellatro.child.push.GetuiPushReceiver;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.guide.UserGuideActivity;

import unnamed.UserInfo;
import unnamed.PushMessage;
import unnamed.CityStore;
import unnamed.Analytics;
import unnamed.AppState;
import unnamed.BindUmengTokenRequest;
import unnamed.ExploreFragment;
import unnamed.DeviceState;
import unnamed.ChannelManager;
import unnamed.NaviChannelFragment;
import unnamed.ProfileFragment;
import unnamed.RecreateActivityRunnable;
import unnamed.FirstLaunchUpdateRunnable;
import unnamed.PushDialogListener;
import unnamed.BackgroundInitTask;
import unnamed.StopSyncDialogBuilder;
import unnamed.XiaomiLoginTipDialog;
import unnamed.ToastUtil;
import unnamed.ExperimentConfig;
import unnamed.FtueManager;
import unnamed.BackendPutHelper;
import unnamed.FeatureConfig;
import unnamed.CacheFlagKey;
import unnamed.PrefUtil;
import unnamed.StatusBarUtil;
import unnamed.PushConfig;

public class NavibarHomeActivity extends HipuBaseFragmentActivity {
    private static final String TAG = NavibarHomeActivity.class.getSimpleName();
    /**
     * Replaced with a fresh instance whenever the user returns to the home tab from another tab,
     * so other code must not keep a reference to an old one.
     */
    private NaviChannelFragment homeFragment;
    private Fragment exploreFragment;
    private Fragment profileFragment;
    /**
     * Fragment last committed to frag_content; switchContent compares it by reference to choose
     * between switching fragments and refreshing the shown one.
     */
    private Fragment currentFragment;
    /**
     * Set by onNewIntent and by explore or profile clicks; cleared as soon as it is handed to
     * homeFragment.
     */
    private String pendingChannelId;
    /**
     * Set when onResume sends the user to the guide; onDestroy then skips the service request
     * guarded by CLEAR_IMAGE_CACHE.
     */
    private boolean guideShown = false;

    /**
     * removeOverlay detaches this from the decor view and nulls it, so a second call does nothing.
     */
    private View overlayView;

    // UI Element: BottomBar
    private ImageView homeIcon;
    private ImageView exploreIcon;
    private ImageView profileIcon;

    private TextView homeLabel;
    private TextView exploreLabel;
    private TextView profileLabel;

    /**
     * Unselected tab icons, chosen once in onCreate from nightMode and reused by every later tab
     * change.
     */
    private int homeTabIconRes;
    private int discoverTabIconRes;
    private int personalTabIconRes;

    /**
     * Does nothing if the caller is null or finishing. A null channel id becomes "-999", so the
     * extra is never null; the action string is what onNewIntent matches, and
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    public static void launchWithChannel(Activity upperActivity,
                                         String channelId, boolean newChannelAdded) {
        if (upperActivity == null || upperActivity.isFinishing()) {
            return;
        }

        if (channelId == null)
            channelId = "-999";

        Intent backToHome = new Intent(upperActivity, NavibarHomeActivity.class);
        backToHome.setAction("com.wellatro.action.SET_TO_CHANNEL");
        backToHome.putExtra("channel_id", channelId);
        backToHome.putExtra("is_channel_changed", newChannelAdded);
        upperActivity.startActivity(backToHome);
        upperActivity.overridePendingTransition(0, 0);
    }

    /**
     * Puts the dot at the top right with margins of 3dp top and 12dp right, converted by screen
     * density: at density 2.0 that is 6px and 24px. The dot view is kept in the tab's tag so
     * removeRedDot can find it.
     */
    private void addRedDot(RelativeLayout tabBtn) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.red_dot);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        float density = HipuApplication.getInstance().getDisplayMetrics().density;
        params.setMargins(0, (int)(3 * density), (int)(12 * density), 0);
        tabBtn.addView(iv, params);
        tabBtn.setTag(iv);
    }

    /**
     * Acts only when the tag holds an ImageView, and clears the tag so a repeat call is a no-op.
     */
    private void removeRedDot(RelativeLayout tabBtn) {
        Object obj = tabBtn.getTag();
        if (obj instanceof ImageView) {
            tabBtn.removeView((ImageView)obj);
            tabBtn.setTag(null);
        }
    }

    /**
     * 0 means no back press has been seen yet.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // The first press, or one more than 10,000 ms after the last, only shows a toast and
        // rearms. Presses at 1,000 and 8,000 ms (gap 7,000) exit; presses at 1,000 and 12,000 ms
        // (gap 11,000) show the toast again.
        if (lastBackPressTime == 0 || curTime - lastBackPressTime > 10 * 1000) {
            lastBackPressTime = curTime;
            ToastUtil.showToast(R.string.exit_confirm,false);
        } else {
            Analytics.trackAppExit(this, HipuApplication.getSessionTime(HipuApplication.getInstance()));

            Analytics.logEvent(this, "stopApp", "backKey");

            // The activity finishes first; afterwards the session is marked inactive and the
            // background task is started.
            super.onBackPressed();

            FtueManager.getInstance().setSessionActive(false);

            new BackgroundInitTask(this, null)
                    .execute();
        }
    }

    /**
     * 0 is home, 1 explore, 2 profile; updateTabIcons reads it to pick the profile icon.
     */
    int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set while the base onCreate runs;
        // onResume also reports it to MiStatInterface.
        pageName = "uiHome";
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Above API 14, and only without a smart bar, the window may lay out under the status bar
        // and past screen limits.
        if (Build.VERSION.SDK_INT > 14 && !StatusBarUtil.hasSmartBar()) {
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // nightMode comes from the base class and decides the layout and all three unselected
        // icons.
        if (nightMode) {
            setContentView(R.layout.navibar_home_night);
            homeTabIconRes = R.drawable.tab_home_nt;
            discoverTabIconRes = R.drawable.tab_discover_nt;
            personalTabIconRes = R.drawable.tab_personal_nt;
        } else {
            setContentView(R.layout.navibar_home);
            homeTabIconRes = R.drawable.tab_home;
            discoverTabIconRes = R.drawable.tab_discover;
            personalTabIconRes = R.drawable.tab_personal;
        }

        homeIcon = (ImageView) findViewById(R.id.imv_home_page);
        homeLabel = (TextView) findViewById(R.id.txv_home_page);
        exploreIcon = (ImageView) findViewById(R.id.imv_explore);
        exploreLabel = (TextView) findViewById(R.id.txv_explore);
        profileIcon = (ImageView) findViewById(R.id.imv_profile);
        profileLabel = (TextView) findViewById(R.id.txv_profile);

        homeFragment = new NaviChannelFragment();
        profileFragment = new ProfileFragment();
        currentFragment = homeFragment;

        // False only when the intent carries switchNightMode=true, which toggleNightMode adds on
        // old SDKs; a null intent counts as true.
        boolean changeFrg = getIntent() != null ? !getIntent().getBooleanExtra("switchNightMode", false) : true;
        if (!changeFrg || HipuApplication.getInstance().nightModeSwitching) {
            // after a night mode switch the activity reopens on the profile tab
            HipuApplication.getInstance().nightModeSwitching = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_content, profileFragment).commitAllowingStateLoss();
            currentFragment = profileFragment;
            homeIcon.setImageResource(homeTabIconRes);
            homeLabel.setTextColor(getResources().getColor(R.color.navi_tab_color));
            exploreIcon.setImageResource(discoverTabIconRes);
            exploreLabel.setTextColor(getResources().getColor(R.color.navi_tab_color));
            // This icon is overwritten by updateTabIcons when onResume runs, which also handles
            // the red-dot variant.
            profileIcon.setImageResource(R.drawable.tab_personal_h);
            profileLabel.setTextColor(getResources().getColor(R.color.topbar_bg));
            currentTab = 2;
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_content, currentFragment).commitAllowingStateLoss();
        }

        // The channel list refresh runs only when the cached flag is set; the flag defaults to
        // false.
        if (FeatureConfig.getFlag(CacheFlagKey.CHN_LIST_UPDATE, false)) {
            ChannelManager.getInstance().updateChannelList();
        }

        Analytics.logEvent(NavibarHomeActivity.this, "NavibarHomeActivity");
        IRMonitor.getInstance(this)
        .onEvent("home");

        if (PushConfig.umengPushEnabled) {
            PushAgent.getInstance(this);
        }

        CityStore.getDatabase();

        // The dot on the explore tab is removed when that tab is clicked in switchContent.
        if (FtueManager.getInstance().shouldShowTip("red_on_explore")) {
            addRedDot((RelativeLayout)findViewById(R.id.tab_explore));
        }

        /* run a delayed check 30 seconds after the first launch */
        if (DeviceState.getInstance().isFirstLaunch()) {
            scheduleDelayedCheck();
        }

        ExperimentConfig.getInstance().updateIfEnabled();

        // Runs on every creation, but each push service is rebound only when its stored bind time
        // is stale.
        checkPushBindings();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Service type 20 is requested only when the guide was not just shown and the
        // CLEAR_IMAGE_CACHE flag is set.
        if (!guideShown && FeatureConfig.getFlag(CacheFlagKey.CLEAR_IMAGE_CACHE, false)) {
            Intent intent = new Intent(this, HipuService.class);
            intent.putExtra("service_type", 20);
            startService(intent);
        }

        // splashCheckState 0 means the open log asked for a splash check that has not run yet; it runs now
        // and splashCheckState is set to 1, as SplashCheckTask does.
        if (HipuApplication.getInstance().splashCheckState == 0) {
            Intent intent = new Intent(this, HipuService.class);
            intent.putExtra("service_type", 30);
            startService(intent);
            HipuApplication.getInstance().splashCheckState = 1;
        }

        // onBackPressed does the same, so both exit paths leave the session inactive.
        FtueManager.getInstance().setSessionActive(false);
        HipuApplication.getInstance().onHomeDestroy();

        HipuApplication.getInstance().clearRecentItems();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String strAction = intent.getAction();
        if (strAction != null && strAction.equals("com.wellatro.action.SET_TO_CHANNEL")) {
            pendingChannelId = intent.getStringExtra("channel_id");
            boolean newChannelAdded = intent.getBooleanExtra("is_channel_changed", false);
            if (newChannelAdded)
                ChannelManager.getInstance().notifyChannelsChanged();
        }
    }

    /**
     * Called at the start of every onResume.
     */
    private void removeOverlay() {
        if (overlayView != null) {
            ((ViewGroup)(getWindow().getDecorView())).removeView(overlayView);
            overlayView = null;
        }
    }

    @TargetApi(11)
    @Override
    public void onResume() {
        super.onResume();

        removeOverlay();
        MiStatInterface.recordCountEvent(pageName, "onResume");

        // apply a night mode change by recreating the activity shortly after
        if (HipuApplication.getInstance().nightMode != nightMode) {
            // Only above API 10, where recreate exists. Flipping the local nightMode first keeps a
            // second onResume from queueing another rebuild. Posting with a 1 ms delay runs the
            // recreate after onResume returns.
            if (Build.VERSION.SDK_INT > 10) {
                nightMode = !nightMode;
                HipuApplication.getInstance().nightModeSwitching = false;
                new Handler().postDelayed(new RecreateActivityRunnable(this), 1);
            }
        }

        // The flag is cleared before starting UserGuideActivity, so the guide opens once. This
        // activity finishes and the rest of the resume work is skipped.
        if (app.isPushPaused()) {
            guideShown = true;
            app.setPushPaused(false);

            // 跳转到新手引导界面

            Intent intent = new Intent(this, UserGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The flag is consumed even when home is not showing; the channel manager is told only
            // if the home fragment is current.
            if (AppState.getInstance().channelsChanged) {
                AppState.getInstance().channelsChanged = false;
                if (homeFragment != null && homeFragment == currentFragment) {
                    ChannelManager.getInstance().notifyChannelsChanged();
                }
            }
            // If another tab is showing, the id stays pending until the home tab is clicked.
            if (pendingChannelId != null && currentFragment == homeFragment && homeFragment != null) {
                homeFragment.setPendingChannelId(pendingChannelId);
                pendingChannelId = null;
            }

            updateTabIcons();

            // An upload happens only if a previous put time is stored and is more than 300,000 ms
            // (5 minutes) old. debugMode is then cleared, so later resumes skip this unless
            // something sets it again.
            if (debugMode) {
                long currentTime = System.currentTimeMillis();
                long lastPutTime = PrefUtil.getLong("last_put_backend");
                if (lastPutTime > 0 && (currentTime - lastPutTime) > 5 * 60 * 1000) {
                    Analytics.logEvent("openApp");
                    BackendPutHelper.upload();
                }
            }
            debugMode = false;

            // Runs last, after the tab icons are refreshed.
            showPushDialog();
        }
    }

    /**
     * Flips and saves the app-wide flag. Above API 10, nightModeSwitching makes the recreated
     * onCreate open the profile tab. Older SDKs restart the activity with switchNightMode=true for
     * the same effect.
     */
    public void toggleNightMode() {
        HipuApplication.getInstance().nightMode = !HipuApplication.getInstance().nightMode;
        PrefUtil.putBoolean("nightMode", HipuApplication.getInstance().nightMode);
        if (Build.VERSION.SDK_INT > 10) {
            HipuApplication.getInstance().nightModeSwitching = true;
            recreate();
        } else {
            Intent intent = new Intent(this, NavibarHomeActivity.class);
            intent.putExtra("switchNightMode", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Click handler for the three tab views. A null source does nothing. An unknown id leaves mt
     * at 0, so only updateTabIcons runs.
     */
    public void switchContent(View source) {
        String targetChannelId = null;

        if (source != null) {
            int boldColor = getResources().getColor(R.color.topbar_bg);

            if (nightMode) {
                boldColor = getResources().getColor(R.color.topbar_bg_nt);
            }

            int labelColor = getResources().getColor(R.color.navi_tab_color);

            Fragment newFragment = null;

            // Non-zero means currentFragment must be committed with a replace transaction at the
            // end.
            int mt = 0;

            /* home tab click */
            if (source.getId() == R.id.tab_home_page) {
                currentTab = 0;
                homeIcon.setImageResource(R.drawable.tab_home_h);
                homeLabel.setTextColor(boldColor);

                exploreIcon.setImageResource(discoverTabIconRes);
                exploreLabel.setTextColor(labelColor);

                // The profile icon is not set here; updateTabIcons sets it after the branches.
                profileLabel.setTextColor(labelColor);

                // Coming from another tab builds a new NaviChannelFragment and hands it any
                // pending channel. Tapping home while already on home only calls
                // setChannelSelected(false) and commits nothing.
                if (currentFragment != homeFragment) {
                    newFragment = homeFragment = new NaviChannelFragment();
                    currentFragment = newFragment;
                    mt = 1;

                    if (pendingChannelId != null) {
                        homeFragment.setPendingChannelId(pendingChannelId);
                        pendingChannelId = null;
                    }

                    Analytics.logEvent("navi_home_click_switch");
                } else {
                    homeFragment.setChannelSelected(false);
                    newFragment = null;
                    mt = 0;

                    Analytics.logEvent("navi_home_click_refresh");
                }

                // The explore instance is dropped so the next explore click builds a new one.
                exploreFragment = null;
            } else if (source.getId() == R.id.tab_explore) {
                currentTab = 1;
                if (homeFragment != null)
                    targetChannelId = homeFragment.getCurrentChannelId();

                // The new ExploreFragment gets the home fragment's current channel as
                // "currentChnId"; that value is null when homeFragment is null.
                newFragment = exploreFragment = new ExploreFragment();
                Bundle args = new Bundle();
                args.putString("currentChnId", targetChannelId);
                newFragment.setArguments(args);

                homeIcon.setImageResource(homeTabIconRes);
                homeLabel.setTextColor(labelColor);

                exploreIcon.setImageResource(R.drawable.tab_discover_h);
                exploreLabel.setTextColor(boldColor);

                profileLabel.setTextColor(labelColor);

                if (currentFragment != exploreFragment) {
                    currentFragment = newFragment;
                    mt = 1;
                } else {
                    newFragment = null;
                    mt = 0;
                }
                // Saved so a later home tab click restores the same channel in the new home
                // fragment.
                if (homeFragment != null)
                    pendingChannelId = homeFragment.getCurrentChannelId();

                if (source instanceof RelativeLayout) {
                    removeRedDot((RelativeLayout)source);
                }

                Analytics.logEvent("navi_explore_click");
            } else if (source.getId() == R.id.tab_profile) {
                currentTab = 2;
                homeIcon.setImageResource(homeTabIconRes);
                homeLabel.setTextColor(labelColor);

                exploreIcon.setImageResource(discoverTabIconRes);
                exploreLabel.setTextColor(labelColor);

                profileLabel.setTextColor(boldColor);

                // Reuses the single ProfileFragment made in onCreate, unlike home and explore,
                // which are rebuilt.
                if (currentFragment != profileFragment) {
                    newFragment = profileFragment;
                    currentFragment = newFragment;
                    mt = 1;
                } else {
                    newFragment = null;
                    mt = 0;
                }
                if (homeFragment != null)
                    pendingChannelId = homeFragment.getCurrentChannelId();

                exploreFragment = null;

                Analytics.logEvent("navi_profile_click");
            }

            updateTabIcons();

            if (mt != 0) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frag_content, currentFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * With a profile red dot and currentTab 0, the icon is tab_personal_red (tab_personal_red_nt
     * at night). On the profile tab it is tab_personal_red_h or tab_personal_h in either mode.
     */
    private void updateTabIcons() {
        int resId = personalTabIconRes;
        // profile tab icon with a red dot when one is requested
        if (DeviceState.getInstance().hasProfileRedDot() && currentTab !=2) {
            if (nightMode) {
                resId = R.drawable.tab_personal_red_nt;
            } else {
                resId = R.drawable.tab_personal_red;
            }
        }
        if (currentTab == 2) {
            if (DeviceState.getInstance().hasProfileRedDot()) {
                resId = R.drawable.tab_personal_red_h;
            } else {
                resId = R.drawable.tab_personal_h;
            }
        }
        profileIcon.setImageResource(resId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * FirstLaunchUpdateRunnable runs 30,000 ms after the call, on the thread that created the
     * Handler.
     */
    private void scheduleDelayedCheck() {
        new Handler().postDelayed(new FirstLaunchUpdateRunnable(this),
                30 * 1000);
    }

    /**
     * Each service is rebound when its stored time is more than 3,600,000 ms (one hour) from now
     * in either direction, so a future timestamp also triggers it. A bind 30 minutes ago
     * (1,800,000 ms) is skipped.
     */
    private void checkPushBindings() {
        // rebind push services when the last binding is more than an hour away
        if (Math.abs(PrefUtil.getLong("xiaomi_push_bind") - System.currentTimeMillis()) > 60 * 60 * 1000) {
            HipuApplication.getInstance().registerPushTopics();
            HipuApplication.getInstance().bindXiaomiPush();
        }
        if (Math.abs(PrefUtil.getLong("umeng_push_bind") - System.currentTimeMillis()) > 60 * 60 * 1000) {
            new BindUmengTokenRequest(null).dispatch();
        }
        // getui
        if (Math.abs(PrefUtil.getLong("getui_push_bind") - System.currentTimeMillis()) > 60 * 60 * 1000) {
            GetuiPushReceiver.bindPush();
        }
        // getui end
    }

    /**
     * The pending message is cleared before the dialog is built, so a later resume cannot show it
     * twice.
     */
    private void showPushDialog() {
        // show push dialog if pending
        PushMessage pm = HipuService.getPendingPushMessage();
        if (pm != null) {
            HipuService.clearPendingPushMessage();
            new StopSyncDialogBuilder()
                    .setMessage(pm.text)
                    .setLeftButton(getString(R.string.push_dialog_cancel))
                    .setRightButton(getString(R.string.push_dialog_confirm))
                    .setListener(new PushDialogListener(this, pm))
                    .build(this)
                    .show();
        }
    }

    /**
     * Package-private, so other classes in com.wellatro.child.ui.navibar can read and set these
     * two fields directly.
     */
    XiaomiLoginTipDialog pendingTask = null;
    UserInfo pendingCallback = null;
}
