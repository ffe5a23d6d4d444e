/*
 * Base activity for screens that need night mode, push start-up, page analytics and in-app
 * broadcasts aimed at the screen in front. onResume marks the instance as the static topActivity
 * and registers a receiver for two app actions, and onPause undoes both, so handleTopBroadcast
 * acts only for the foreground screen. Request tasks are held through weak references so they do
 * not keep the activity alive, and onDestroy detaches their callbacks.
 */
package com.wellatro.child.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import unnamed.BaseActivityReceiver;
import unnamed.Logger2;
import unnamed.WifiTipDialog;
import unnamed.PushConfig;

public class HipuBaseActivity extends Activity {

    private final String tag = HipuBaseActivity.class.getSimpleName();

    protected HipuApplication app = null;

    protected boolean nightMode = false;

    // reference to all the request tasks
    private LinkedList<Reference<BaseTask>> listeners = new LinkedList<Reference<BaseTask>>();

    private BroadcastReceiver topReceiver = null;

    private String pendingAction = null;

    protected boolean showDimOverlay = true;

    protected boolean showImageSetting = true;

    protected String pageName = "undefined";

    protected long resumeTime = 0;

    /**
     * Shared by every instance of this class. It names the last resumed activity and is cleared
     * only by that same activity in onPause.
     */
    private static HipuBaseActivity topActivity = null;

    private void registerTopReceiver() {
        topReceiver = new BaseActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellatro.child.show_in_top_ui");
        filter.addAction("com.wellatro.child.offline_complete");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. Each call
        // makes a new receiver, so each registration must be paired with unregisterTopReceiver.
        registerReceiver(topReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    private void unregisterTopReceiver() {
        if (topReceiver != null) {
            unregisterReceiver(topReceiver);
            topReceiver = null;
        }
    }

    public void addListener(BaseTask listener) {
        listeners.add(new WeakReference<BaseTask>(listener));
    }

    /**
     * The "action_type" extra chooses the action: "login_again" opens UserGuideActivity flagged
     * for relogin, and "show_image_setting" shows the Wi-Fi tip when showImageSetting is true. Any
     * other or empty value is ignored.
     */
    public void handleTopBroadcast(Intent i) {
        if (topActivity != this) {
            // no action if it is not at the top of stack
            return;
        }
        String action = i.getStringExtra("action_type");
        Logger2.debug(tag, "****** receive top broadcast" + action);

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
            if (refListener != null) {
                try {
                    // Matches by hashCode, not by identity. When the reference has been cleared,
                    // get() returns null, the NullPointerException is caught and the entry stays
                    // in the list.
                    if (refListener.get().hashCode() == listener.hashCode()) {
                        listeners.remove(i);
                    }
                } catch (Exception e) {
                    // for all the null
                }

            }
        }
    }

    /**
     * Depends on nightMode, which onCreate loads from the application; like any setTheme call, it
     * only affects views inflated afterwards.
     */
    protected void applyTheme() {
        if (nightMode) {
            setTheme(R.style.NightTheme);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = HipuApplication.getInstance();
        nightMode = app.nightMode;
        if (PushConfig.umengPushEnabled) {
            PushAgent.getInstance(this).onAppStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Reference<BaseTask> listener : listeners) {
            BaseTask task = listener.get();
            if (task != null) {
                // Only detaches the callback, so a finished request cannot reach this destroyed
                // activity; the task itself is not cancelled here.
                task.setListener((RequestCallback2) null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (topActivity == this) {
            topActivity = null;
        }
        unregisterTopReceiver();
        Analytics.onPageEnd(this, pageName);
        // Integer division truncates to whole seconds, so a visit of 800 ms gives 0 and is not
        // logged, while 1500 ms gives 1.
        long duration = (System.currentTimeMillis() - resumeTime) / 1000;
        if (duration > 0) {
            Analytics.logPageDuration(pageName, duration);
        }

        IRMonitor.getInstance(this).onPause();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (showDimOverlay && nightMode) {
            // add the overlay view
            View vv = new View(this);
            // ARGB with alpha 0x5B, about 36 percent opaque black, added to the decor view after
            // the content so it dims the whole window.
            vv.setBackgroundColor(0x5B000000);

            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            viewGroup.addView(vv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // finish() does not end this method, so the activity is still marked top and still
        // registers its receiver; the onPause that follows undoes both.
        if (app.isPushPaused()) {
            finish();
        }
        topActivity = this;
        registerTopReceiver();
        Analytics.onPageStart(this, pageName);
        IRMonitor.getInstance(this).onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
