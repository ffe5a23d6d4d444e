/*
 * Lets the user pick interest roles from a fixed grid of twelve and submits the picks to the
 * server. onCreate fills roleItems, which RoleGridAdapter and RoleItemClickListener share with
 * this activity through public fields and static accessors. onSelectFinish needs selectedCount to
 * be at least one, then resets the retry budget and calls submitRoles. submitRoles sends the
 * selected descriptions in a RoleSubmitRequest whose result goes to GuideRolesLoadCallback.
 * launchAddChannel, reached from outside through its static accessor, opens
 * UserGuideAddChannelActivity with request code 100. When that screen returns RESULT_OK, this
 * activity also returns RESULT_OK and finishes.
 */
package com.wellatro.child.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.Analytics;
import unnamed.Channel;
import unnamed.RequestCallback2;
import unnamed.RoleGridAdapter;
import unnamed.GuideRolesLoadCallback;
import unnamed.RoleItem;
import unnamed.RoleItemClickListener;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.RoleSubmitRequest;

public class UserGuideRolesActivity extends HipuBaseActivity {
    private static final String TAG = UserGuideRolesActivity.class.getSimpleName();

    public View progressView = null;

    /**
     * Size must stay at 12 to match the indices filled in initRoles; submitRoles reads selected on
     * every element, so a null slot would throw a NullPointerException.
     */
    public RoleItem[] roleItems = new RoleItem[12];
    BaseAdapter adapter = new RoleGridAdapter(this);
    GridView gridView = null;

    JSONObject requestJson = null;

    public Button nextButton = null;

    boolean loading = false;
    boolean finished = false;
    boolean canceled = false;
    /**
     * Only read in this class; onSelectFinish refuses to submit while it is below 1.
     */
    public int selectedCount = 0;

    /**
     * Retry budget for submitRoles; onSelectFinish resets it to 6 before each submission round.
     */
    int retryCount = 6;

    RequestCallback2 callback = new GuideRolesLoadCallback(this);

    // Accessors used by the adapter, callback and listeners
    public static void launchAddChannel(UserGuideRolesActivity activity, LinkedList list) {
        activity.launchAddChannel(list);
    }

    /**
     * This and the four similar accessors below all return the inherited nightMode flag.
     */
    public static boolean isNightMode(UserGuideRolesActivity activity) {
        return activity.nightMode;
    }

    public static boolean nightModeOf(UserGuideRolesActivity activity) {
        return activity.nightMode;
    }

    public static boolean inNightMode(UserGuideRolesActivity activity) {
        return activity.nightMode;
    }

    public static void submitRoles(UserGuideRolesActivity activity) {
        activity.submitRoles();
    }

    public static boolean usesNightMode(UserGuideRolesActivity activity) {
        return activity.nightMode;
    }

    public static boolean nightModeEnabled(UserGuideRolesActivity activity) {
        return activity.nightMode;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide-out animation
        // applies to this exit.
        overridePendingTransition(0, R.anim.slide_out_right);

        Analytics.logEvent(this, "roleSelectCancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate, so they already hold these values while the
        // base class's onCreate runs.
        pageName = "uiRoles";
        showImageSetting = false;
        super.onCreate(savedInstanceState);

        // nightMode is inherited and read only after super.onCreate; both layouts must define the
        // view ids looked up below, or the casts and calls on them fail.
        if (nightMode) {
            setContentView(R.layout.guide_roles_layout_night);
        } else {
            setContentView(R.layout.guide_roles_layout);
        }

        progressView = findViewById(R.id.progress);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        nextButton = (Button) findViewById(R.id.btnNext);

        DisplayMetrics metrics = HipuApplication.getInstance().getDisplayMetrics();
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.gridContainer);
        // Narrow screens, for example 480 px wide, get 30 px horizontal spacing; at 540 px and
        // above the layout's own spacing is kept.
        if (metrics.widthPixels < 540) {
            gridView.setHorizontalSpacing(30);
        }

        // Runs inside onCreate, before any click can reach onSelectFinish and submitRoles, which
        // dereference every slot.
        initRoles();

        gridView.setOnItemClickListener(new RoleItemClickListener(this));
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        Analytics.logEvent(this, "PageSelectRole");
    }

    private void initRoles() {
        roleItems[0] = new RoleItem();
        roleItems[0].iconId = R.drawable.role_it;
        roleItems[0].name = "科技";
        roleItems[0].description = "IT民工";

        roleItems[1] = new RoleItem();
        roleItems[1].iconId = R.drawable.role_digital;
        roleItems[1].name = "数码";
        roleItems[1].description = "数码控";

        roleItems[2] = new RoleItem();
        roleItems[2].iconId = R.drawable.role_life;
        roleItems[2].name = "健康";
        roleItems[2].description = "养生控";

        roleItems[3] = new RoleItem();
        roleItems[3].iconId = R.drawable.role_fashion;
        roleItems[3].name = "时尚";
        roleItems[3].description = "时尚达人";

        roleItems[4] = new RoleItem();
        roleItems[4].iconId = R.drawable.role_entertainment;
        roleItems[4].name = "娱乐";
        roleItems[4].description = "娱乐";

        roleItems[5] = new RoleItem();
        roleItems[5].iconId = R.drawable.role_cultural;
        roleItems[5].name = "人文";
        roleItems[5].description = "人文";

        roleItems[6] = new RoleItem();
        roleItems[6].iconId = R.drawable.role_car;
        roleItems[6].name = "汽车";
        roleItems[6].description = "汽车迷";

        roleItems[7] = new RoleItem();
        roleItems[7].iconId = R.drawable.role_sport;
        roleItems[7].name = "体育";
        roleItems[7].description = "体育迷";

        roleItems[8] = new RoleItem();
        roleItems[8].iconId = R.drawable.role_work;
        roleItems[8].name = "职场";
        roleItems[8].description = "职场";

        roleItems[9] = new RoleItem();
        roleItems[9].iconId = R.drawable.role_army;
        roleItems[9].name = "军事";
        roleItems[9].description = "军事爱好者";

        roleItems[10] = new RoleItem();
        roleItems[10].iconId = R.drawable.role_relaxation;
        roleItems[10].name = "休闲";
        roleItems[10].description = "休闲";

        roleItems[11] = new RoleItem();
        roleItems[11].iconId = R.drawable.role_love;
        roleItems[11].name = "两性";
        roleItems[11].description = "情感专家";
    }

    private void submitRoles() {
        // The check comes before the decrement: after onSelectFinish sets 6, calls made with 6, 5,
        // 4, 3, 2, 1 and 0 each dispatch a request and leave -1 behind, so an eighth call in the
        // same round only hides the progress view and shows the error toast.
        if (retryCount < 0) {
            progressView.setVisibility(View.GONE);
            Logger2.error(TAG, "Max retry count reached");
            ToastUtil.showToast(R.string.communication_error, false);
            return;
        }

        retryCount--;

        // A fresh object is built for each attempt, so a retry sends the current selection instead
        // of adding to the previous request body.
        requestJson = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        // Sends description rather than name. For example, selecting items 0 and 6 gives a roles
        // array of two entries, the descriptions of those two slots, in array order.
        for (int i = 0; i < roleItems.length; ++i) {
            RoleItem roleItem = roleItems[i];
            if (roleItem.selected) {
                jsonArray.put(roleItem.description);
            }
        }

        JSONArray jsonAnswers = new JSONArray();

        // A JSONException here is only printed, and the request is still dispatched with whatever
        // was put.
        try {
            requestJson.put("roles", jsonArray);
            requestJson.put("ans", jsonAnswers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoleSubmitRequest oRequest = new RoleSubmitRequest(callback);
        oRequest.setParams(requestJson);
        addListener(oRequest);
        oRequest.dispatch();
    }

    public void onSelectFinish(View view) {
        if (selectedCount < 1) {
            ToastUtil.showToast(R.string.no_role_select_tip, false);
            return;
        }

        // Disabling the button blocks a second submission round from starting while this one runs.
        nextButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);

        Analytics.logEvent(this, "GuideSelectRole", "roleCount", String.valueOf(selectedCount));
        // Each tap starts with a full budget, so earlier failed rounds do not shorten this one.
        retryCount = 6;
        submitRoles();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by launchAddChannel; any other code or result is ignored,
        // and the user stays on this screen.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void launchAddChannel(LinkedList<Channel> rawChannelLists) {

        Analytics.logEvent(this, "beginQA", TAG);

        Intent iIntent = new Intent(this, UserGuideAddChannelActivity.class);

        // The list is handed over through the AppState singleton instead of the Intent, so it must
        // be stored before startActivityForResult opens the next screen.
        AppState.getInstance().guideChannels = 
rawChannelLists;
        startActivityForResult(iIntent, 100);
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);

    }


    /**
     * Lets a layout view act like the system back key, including the exit animation and the cancel
     * event.
     */
    public void onBack(View v) {
        onBackPressed();
    }

}
