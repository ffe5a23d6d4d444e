/*
 * Runs an onboarding screen where the user picks channels from the shared guide list and submits
 * the picks. onCreate counts the entries already marked selected and records whether the user has
 * no channels yet, then hands this activity to the list adapter. onNext needs at least three
 * picks, gathers their ids and dispatches an AddChannelsTask. Its callback comes back through
 * handleChannelResult into finishWithChannels, which stores the added channels and then opens the
 * home screen for a first-time user or returns RESULT_OK to the caller.
 */
package com.wellatro.child.ui.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import java.util.LinkedList;

import unnamed.AddChannelCallback;
import unnamed.AddChannelGridAdapter;
import unnamed.AddChannelsTask;
import unnamed.Analytics;
import unnamed.AppState;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.RequestCallback2;
import unnamed.PrefUtil;
import unnamed.ToastUtil;
import unnamed.UserInfo;


public class UserGuideAddChannelActivity extends HipuBaseActivity {
    public ProgressBar progressBar = null;
    public LinkedList<Channel> channelList = null;
    /**
     * Number of guide channels flagged selected. onNext sizes the id array from it, so it must
     * match the count of entries whose selected flag is true.
     */
    public int selectedCount = 0;
    int tempCount = 0;
    public Button nextButton = null;
    public TextView channelCountView = null;
    public DisplayMetrics displayMetrics = null;
    ListView listView = null;
    /**
     * True when there is no channel manager or it holds no channels. In that case every selected
     * channel is submitted, and finishing goes to the home screen instead of back to the caller.
     */
    boolean isDefaultChannels = false;

    int threshold = 70;
    public int maxChannelCount = 6;
    RequestCallback2 callback = new AddChannelCallback(this);

    private int requiredChannelCount = 5;
    private String[] selectedChannelIds = null;

    /**
     * Static accessor that lets other classes read the inherited nightMode flag of a given
     * instance.
     */
    public static boolean isNightMode(UserGuideAddChannelActivity activity) {
        return activity.nightMode;
    }

    private void setupTipText() {
        TextView line1 = (TextView) findViewById(R.id.line1);
        TextView line2 = (TextView) findViewById(R.id.line2);

        String tip1 = getString(R.string.channel_tip_line1);
        String tip2 = getString(R.string.channel_tip_line2);

        SpannableStringBuilder style1 = new SpannableStringBuilder(tip1);
        displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
        int textSize;
        
        // Test mode uses 30 scaled units, otherwise 20. With scaledDensity 2.0 that gives 60 or 40
        // pixels.
        if(HipuApplication.getInstance().isTestMode()) {
        	textSize = (int) (30 * displayMetrics.scaledDensity);
        } else {
        	textSize = (int) (20 * displayMetrics.scaledDensity);
        }

        // Resizes only the first four characters of the first tip, so that string needs at least
        // four characters or setSpan throws.
        style1.setSpan(new AbsoluteSizeSpan(textSize), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        line1.setText(style1);

        SpannableStringBuilder style2 = new SpannableStringBuilder(tip2);
        // Colors characters 6 and 7 blue, because the end index 8 is exclusive. The second tip
        // needs at least eight characters.
        style2.setSpan(new ForegroundColorSpan(Color.rgb(0x0E, 0x6F, 0xD2)), 6, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        line2.setText(style2);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing activity slides out to the right with no
        // enter animation.
        overridePendingTransition(0, R.anim.slide_out_right);
        Analytics.logEvent(this, "newUserPickChnCancel");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiGuideAddChn";
        showImageSetting = false;
        // pageName and showImageSetting are set before super.onCreate, so they already hold these
        // values while the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        if (nightMode)
            setContentView(R.layout.guide_add_channel_layout_night);
        else
            setContentView(R.layout.guide_add_channel_layout);

        channelList = AppState.getInstance().guideChannels;
        // If no guide list exists, selectedCount stays 0. onNext then stops at its three-pick
        // check and never walks the null list.
        if (channelList != null) {
            for (Channel ci : channelList) {
                if (ci.selected) {
                    selectedCount += 1;
                }
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        nextButton = (Button) findViewById(R.id.btnNext);
        channelCountView = (TextView) findViewById(R.id.txtChnCount);
        channelCountView.setText(String.valueOf(selectedCount));

        setupTipText();

        ChannelManager subscriptions = AppState.getInstance().getChannelManager();
        if (subscriptions == null || subscriptions.getChannelCount() <= 0) {
            isDefaultChannels = true;
        } else {
            isDefaultChannels = false;
        }

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new AddChannelGridAdapter(this));
        Analytics.logEvent(this, "PageAddChannel");
    }

    public void onNext(View v) {
        // With fewer than three picks only a toast is shown, and no task is started.
        if (selectedCount < 3) {
            ToastUtil.showToast(R.string.select_3_channels, false);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);

            // With four picks where one is already subscribed, only three slots are filled and the
            // last stays null.
            this.selectedChannelIds = new String[selectedCount];
            int idx = 0;
            Channel item;
            ChannelManager subscriptions = AppState.getInstance().getChannelManager();

            for (int i = 0; i < channelList.size(); ++i) {
                item = channelList.get(i);
                if (!item.selected) continue;
                if (isDefaultChannels) {
                    selectedChannelIds[idx] = item.id;
                    ++idx;
                } else if(subscriptions != null && !subscriptions.isSubscribed(item)){
                    selectedChannelIds[idx] = item.id;
                    ++idx;
                }
            }

            AddChannelsTask addChannelsTask = new AddChannelsTask(callback);
            this.addListener(addChannelsTask);
            addChannelsTask.setChannels(this.selectedChannelIds, "user_guide");
            addChannelsTask.dispatch();
        }
    }

    /**
     * Static entry point that lets the task callback reach the private finishWithChannels.
     */
    public static void handleChannelResult(UserGuideAddChannelActivity activity, AddChannelsTask task) {
        activity.finishWithChannels(task);
    }

    private void finishWithChannels(AddChannelsTask task) {
        LinkedList<Channel> result = task.getAddedChannels();
        // The manager, change flag and analytics are updated only when the task reports at least
        // one added channel.
        if (result != null && result.size() > 0) {
            AppState.getInstance().getChannelManager().addChannels(result);
            AppState.getInstance().channelsChanged = true;
            Analytics.logEvent(this, "newUserPickChannel", "channelCount", String.valueOf(result.size()));
            Analytics.reportChannels(this, selectedChannelIds, null, "guide");
        }

        Analytics.logEvent(this, "endQA");

        // First-time pickers go straight to the home screen.
        if (isDefaultChannels) {// first pick channels
            navigateToHome();
        } else {
            UserInfo user = AppState.getInstance().getUserInfo();
            // The user is marked as having picked channels, this is saved, and then the activity
            // closes and returns to its caller.
            user.hasPickedChannels = true;
            user.save();
            AppState.getInstance().channelsChanged = true;
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
            Analytics.logEvent(this, "UserPickChnFinished");
        }
    }

    private void navigateToHome() {
        // Records that onboarding is complete before the home screen starts.
        PrefUtil.putBoolean("login_finished", true);
        setResult(RESULT_OK);

        Intent intent = new Intent(this, NavibarHomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        // Called after startActivity, so this screen leaves the back stack once home is shown.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
