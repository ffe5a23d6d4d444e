/*
 * Shows pushed news in a list fragment under a title that carries AppState's push count. onCreate
 * picks a night or day layout, wires swipe-back and adds a SearchNewsListFragment configured with
 * source_type 13. It also registers itself as that fragment's StatusListener, so status key 0
 * rebuilds the title. Opening the page clears AppState.hasUnreadPush. On resume, if the app's
 * night mode no longer matches this activity, the activity flips its flag and posts
 * PushNewsRecreateTask.
 */
package com.wellatro.child.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AppState;
import unnamed.Analytics;
import unnamed.SearchNewsListFragment;
import unnamed.BaseNewsListFragment;
import unnamed.StatusListener;
import unnamed.PushNewsBackListener;
import unnamed.PushNewsRecreateTask;

public class PushNewsListActivity extends HipuBaseFragmentActivity implements StatusListener {
    private TextView titleView;
    private BaseNewsListFragment pushListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiPushNewsList";
        super.onCreate(savedInstanceState);
        // Read from the application before the status bar and layout are chosen, so both follow
        // the current app setting.
        nightMode = HipuApplication.getInstance().nightMode;

        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.navi_bar_bg_nt));
        } else if (HipuApplication.setStatusBarTransparent(this, true)) {
            getWindow().getDecorView().setBackgroundColor(
                    getResources().getColor(R.color.navi_bar_bg));
        }

        if (nightMode) {
            setContentView(R.layout.push_news_layout_night);
        } else {
            setContentView(R.layout.push_news_layout);
        }
        SwipableVerticalLinearLayout swipableView = (SwipableVerticalLinearLayout) findViewById(R.id.root_container);
        swipableView.setOnSwipingListener(new PushNewsBackListener(this));

        titleView = (TextView) findViewById(R.id.txv_title);
        // The first title always carries the count, even "(0)". onStatusChanged adds the count
        // only when it is above zero.
        titleView.setText(getString(R.string.push_news) + "(" + AppState.getInstance().pushNewsCount + ")");
        pushListFragment = new SearchNewsListFragment();
        pushListFragment.setStatusListener(this);
        Bundle args = new Bundle();
        args.putInt("source_type", 13);
        pushListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, pushListFragment)
                .commit();
        Analytics.logEvent(this, "PagePushList");
        // Cleared once the list is shown, so other screens no longer see unread push.
        AppState.getInstance().hasUnreadPush = false;
    }

    @Override
    @TargetApi(11)
    public void onResume() {
        super.onResume();
        // The check runs only above API 10. The flag is flipped before the task is posted, so a
        // second onResume before the task runs finds the flags equal and posts nothing more.
        if ((HipuApplication.getInstance().nightMode != nightMode)
                && (Build.VERSION.SDK_INT > 10)) {
            nightMode = (!nightMode);
            new Handler().postDelayed(new PushNewsRecreateTask(this), 1L);
        }
    }

    @Override
    public void onStatusChanged(int key, Object value) {
        // Only key 0 is handled; other keys are ignored. With a count of 3 the title becomes the
        // push_news string followed by "(3)".
        if (key == 0) {
            Boolean isNightMode = (Boolean)value;
            String title = getString(R.string.push_news);
            if (AppState.getInstance().pushNewsCount > 0) {
                title = title + "(" + AppState.getInstance().pushNewsCount + ")";
            }
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key goes through onBack, so it gets the slide-out animation, and the
        // key is reported as consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBack(null);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
