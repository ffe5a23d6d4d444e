/*
 * Base FragmentActivity with night mode, push start-up, page analytics and top-screen broadcasts.
 * The top-UI receiver is registered in onStart and removed in onStop. The static topActivity is
 * set in onResume and cleared in onPause. So broadcasts that arrive while the screen is visible
 * but paused are received and then ignored by handleTopBroadcast. A receiver for the system
 * close-dialogs broadcast lives from onCreate to onDestroy, and request tasks held by weak
 * reference are detached and cancelled on destroy.
 */
package com.wellatro.child.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.beibei.zaojiao.cn.R;
import com.umeng.message.PushAgent;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.guide.UserGuideActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import unnamed.Analytics;
import unnamed.BaseTask;
import unnamed.RequestCallback2;
import unnamed.BaseFragmentActivityReceiver;
import unnamed.CloseDialogReceiver;
import unnamed.WifiTipDialog;
import unnamed.PushConfig;

public class HipuBaseFragmentActivity extends FragmentActivity {

    private final String tag = HipuBaseFragmentActivity.class.getSimpleName();

    protected boolean nightMode = false;

    protected HipuApplication app = null;

    // reference to all the request tasks
    private LinkedList<Reference<BaseTask>> listeners = new LinkedList<Reference<BaseTask>>();

    private BroadcastReceiver topReceiver = null;

    private String pendingAction = null;

    public boolean debugMode = false;

    protected boolean showImageSetting = true;

    /**
     * When a subclass sets this to false, onResume keeps the screen open even while the
     * application reports push as paused.
     */
    protected boolean finishWhenExpired = true;
    protected long resumeTime = 0;
    /**
     * Separate from the static in HipuBaseActivity, so each base class tracks its own top
     * instance.
     */
    private static HipuBaseFragmentActivity topActivity = null;

    protected String pageName = "unknown";

    private void registerTopReceiver() {
        topReceiver = new BaseFragmentActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellatro.child.show_in_top_ui");
        filter.addAction("com.wellatro.child.offline_complete");
        // Delivery is limited to broadcasts sent from within this app.
        registerReceiver(topReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    private void unregisterTopReceiver() {
        if (topReceiver != null) {
            unregisterReceiver(topReceiver);
        }
    }

    protected void applyTheme() {
        if (nightMode) {
            setTheme(R.style.NightTheme);
        }
    }


    public void addListener(BaseTask listener) {
        listeners.add(new WeakReference<BaseTask>(listener));
    }

    /**
     * Runs only on the instance that is currently resumed. "login_again" opens UserGuideActivity
     * with relogin set, and "show_image_setting" shows the Wi-Fi tip if showImageSetting allows;
     * other or empty action types are ignored.
     */
    public void handleTopBroadcast(Intent i) {
        if (topActivity != this) {
            // no action if it is not at the top of stack
            return;
        }
        String action = i.getStringExtra("action_type");
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("login_again")) {
            Intent intent = new Intent(this, UserGuideActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
        } else if (action.equals("show_image_setting") && showImageSetting) {
            WifiTipDialog.showWifiTip(this);
        }
    }

    public void removeListener(BaseTask listener) {
        // clean up all the candidates-to-be-removed
        for (int i = 0; i < listeners.size(); i++) {
            Reference<BaseTask> refListener = listeners.get(i);
            // Checks the referent before comparing hashCodes, so a cleared reference is skipped
            // here rather than throwing.
            if (refListener.get() != null) {
                if (refListener.get().hashCode() == listener.hashCode()) {
                    listeners.remove(i);
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is added, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = HipuApplication.getInstance();
        nightMode = app.nightMode;
        // Both fields are created by their initializers before onCreate runs, so they exist here;
        // the matching unregister is in onDestroy.
        registerReceiver(closeDialogReceiver, closeDialogFilter);
        if (PushConfig.umengPushEnabled) {
            PushAgent.getInstance(this).onAppStart();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        unregisterReceiver(closeDialogReceiver);
        // detach and cancel all the pending request tasks
        for (Reference<BaseTask> listener : listeners) {
            BaseTask task = listener.get();
            if (task != null) {
                task.setListener((RequestCallback2) null);
                // Besides detaching the callback, calls cancel on each live task, which
                // HipuBaseActivity's onDestroy does not do.
                task.cancel();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (topActivity == this) {
            topActivity = null;
        }
        Analytics.onPageEnd(this, pageName);
        // Whole seconds by integer division, so a visit shorter than one second is not logged.
        long duration = (System.currentTimeMillis() - resumeTime) / 1000;
        if (duration > 0) {
            Analytics.logPageDuration(pageName, duration);
        }
        IRMonitor.getInstance(this).onPause();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // There is no showDimOverlay switch here: night mode alone adds the partly transparent
        // black view on top of the decor view.
        if (nightMode) {
            // add the overlay view
            View vv = new View(this);
            vv.setBackgroundColor(0x5B000000);
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            viewGroup.addView(vv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Set before the expiry check, and finish() does not return early, so page analytics start
        // even for a screen that is closing.
        topActivity = this;
        if (app.isPushPaused() && finishWhenExpired) {
            this.finish();
        }
        Analytics.onPageStart(this, pageName);

        IRMonitor.getInstance(this).onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerTopReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterTopReceiver();
    }

    CloseDialogReceiver closeDialogReceiver = new CloseDialogReceiver(this);

    IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

}
