/*
 * Shows the list of recommended apps. Whatever list AppState already holds is shown at once, and a
 * fresh one is always requested through AppListRequest. AppRecommendationCallback handles the
 * reply and reaches the loading view, adapter and apps array through the static accessors,
 * including callIsSameApps to compare a new list with the current one.
 */
package com.wellatro.child.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionBarListener;
import unnamed.AppInfo;
import unnamed.AppListRequest;
import unnamed.AppRecommendationAdapter;
import unnamed.AppRecommendationCallback;
import unnamed.AppState;
import unnamed.Analytics;

public class AppRecommendationActivity extends HipuBaseActivity implements ActionBarListener {
    private static final String TAG = AppRecommendationActivity.class.getSimpleName();
    private static String appListKey = "app_list";
    private View loadingView;
    private ListView appListView;

    private AppRecommendationAdapter appAdapter;

    /**
     * Starts as an empty array rather than null, so isSameApps can read its length before any list
     * arrives.
     */
    private AppInfo[] apps = new AppInfo[0];

    // Accessors used by the adapter and request callback classes
    public static View getLoadingView(AppRecommendationActivity activity) {
        return activity.loadingView;
    }

    public static boolean callIsSameApps(AppRecommendationActivity activity, AppInfo[] appInfos) {
        return activity.isSameApps(appInfos);
    }

    public static AppRecommendationAdapter getAppAdapter(AppRecommendationActivity activity) {
        return activity.appAdapter;
    }

    /**
     * Replaces the list and returns the argument, so a caller can assign and use it in one
     * expression.
     */
    public static AppInfo[] setApps(AppRecommendationActivity activity, AppInfo[] apps) {
        activity.apps = apps;
        return apps;
    }

    public static AppInfo[] getApps(AppRecommendationActivity activity) {
        return activity.apps;
    }

    public static boolean isNightMode(AppRecommendationActivity activity) {
        return activity.nightMode;
    }

    /**
     * True only for a non-null array of equal length whose items match in order by equals. Two
     * empty arrays are the same, while [A, B] and [B, A] differ because position counts.
     */
    private boolean isSameApps(AppInfo[] appInfos) {
        boolean same = false;
        if (appInfos != null && apps.length == appInfos.length) {
            same = true;
            for (int i = 0; i < apps.length; i++) {
                AppInfo app = apps[i];
                AppInfo app2 = appInfos[i];
                if (!app.equals(app2)) {
                    same = false;
                    break;
                }
            }
        }

        return same;
    }

    @Override
    public void onSwipeBack() {
        onBackPressed();
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiAppRecommend";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
        }

        if (nightMode)
            setContentView(R.layout.app_recommendation_layout_night);
        else
            setContentView(R.layout.app_recommendation_layout);

        SwipableVerticalLinearLayout swiper = (SwipableVerticalLinearLayout)findViewById(R.id.rootView);
        // Lets a back swipe on the root layout close the screen through onSwipeBack.
        swiper.setOnSwipingListener(AppRecommendationActivity.this);

        appListView = (ListView)findViewById(R.id.listview);
        loadingView = findViewById(R.id.loadingAnimation);

        appAdapter = new AppRecommendationAdapter(this);
        appListView.setAdapter(appAdapter);

        AppInfo[] appInfos = null;

        // A cached list is shown without the spinner; the loading view appears only when AppState
        // has none.
        AppState state = AppState.getInstance();
        appInfos = state.getAppList();
        if (appInfos != null) {
        	this.apps = appInfos;
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Dispatched even when a cached list exists, so the shown list can still be replaced by
        // the reply.
        AppListRequest request = new AppListRequest(
                new AppRecommendationCallback(this));
        request.dispatch();

        Analytics.logEvent(this, "PageAppRecommend");
    }
}
