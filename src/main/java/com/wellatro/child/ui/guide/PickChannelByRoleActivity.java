/*
 * Shows a guided page where the user picks channels grouped by role, one role page at a time.
 * onCreate builds the view and dispatches a role-channel request while a loading dialog is shown.
 * initPage later puts the first page on screen. Page flips come from the swipe root or the two
 * role buttons, and go through advancePage and transitionPage, which animate the grid, the role
 * figure and the earth picture together. onRoleFinish subscribes every newly selected channel and
 * logs the result. The static methods at the end give the separate listener and callback classes,
 * each built with this activity, access to its private fields and methods.
 */
package com.wellatro.child.ui.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.RoleStyle;
import unnamed.Analytics;
import unnamed.PickRoleSwipeListener;
import unnamed.RoleHideAnimListener;
import unnamed.RoleSwapAnimListener;
import unnamed.ChannelItemClickListener;
import unnamed.ChannelSaveHandler;
import unnamed.RoleGiveUpDialogListener;
import unnamed.RoleClickShowListener;
import unnamed.RoleClickHideListener;
import unnamed.RoleShowTask;
import unnamed.ChannelLoadCallback;
import unnamed.FadeOutHideListener;
import unnamed.ChannelGridAnimListener;
import unnamed.GridHideAnimListener;
import unnamed.ChannelSwapAnimListener;
import unnamed.ChannelGridAdapter;
import unnamed.ChannelManager;
import unnamed.StopSyncDialogBuilder;
import unnamed.LoadingDialog;
import unnamed.RoleChannelsResponse;
import unnamed.CategoryChannel;
import unnamed.Channel;

public class PickChannelByRoleActivity extends HipuBaseActivity {
    /**
     * Tag string built from the class name; it is not read anywhere in this class.
     */
    private static final String TAG = PickChannelByRoleActivity.class.getSimpleName();

    /**
     * Figure of the current role. It stays null when addRoleImage finds there is not enough
     * vertical space, and animateRoleChange then skips the figure animation.
     */
    private ImageView roleImage;
    private ImageView earthImage;
    /**
     * Root view of the channel grid page now on screen. addGridPage sets it, and setGridContainer
     * lets outside listeners replace it after a page flip.
     */
    private View gridContainer;

    private View leftButton;
    private View rightButton;
    private TextView titleText;
    private TextView roleNumberText;
    private TextView finishButton;

    private RelativeLayout roleContainer;
    private GridView channelGrid;
    private LoadingDialog loadingDialog;

    /**
     * One entry per role page, each with its own channels; null until setRoles stores it.
     */
    private List<CategoryChannel> roles;

    /**
     * Screen size and density are read once, when the activity object is built, from the
     * application's display metrics. All the pixel offsets below are derived from them.
     */
    private int screenWidth = HipuApplication.getInstance().getDisplayMetrics().widthPixels;
    private int screenHeight = HipuApplication.getInstance().getDisplayMetrics().heightPixels;
    private float density = HipuApplication.getInstance().getDisplayMetrics().density;
    /**
     * Index into roles of the page on screen; advanceIndex wraps it in both directions.
     */
    private int currentIndex = 0;
    /**
     * One shared listener instance, built with a reference to this activity, attached to the grid
     * by addGridPage and exposed through getItemClickListener.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChannelItemClickListener(this);

    /**
     * Opens this page only from a live activity; a null or finishing caller is ignored. The 0
     * enter argument means no enter animation, and slide_in_right is used as the exit animation.
     */
    public static void start(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, PickChannelByRoleActivity.class));
            activity.overridePendingTransition(0, R.anim.slide_in_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "uiSelectRoleInterest";
        // The decor background is tinted only when setStatusBarTransparent returns true, so the
        // colour shows behind the transparent bar. Night mode uses the _nt colour and the _nt
        // layout.
        if (nightMode) {
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
            }
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
            }
        }
        if (nightMode) {
            setContentView(R.layout.pick_channel_by_role_nt);
        } else {
            setContentView(R.layout.pick_channel_by_role);
        }

        SwipableVerticalLinearLayout root = (SwipableVerticalLinearLayout) findViewById(R.id.root_container);
        // Swipe gestures on the root container are passed to PickRoleSwipeListener, which holds
        // this activity.
        root.setOnSwipingListener(new PickRoleSwipeListener(this));

        earthImage = (ImageView) findViewById(R.id.imv_earth);
        // The earth drawable's intrinsic height is stored here because addRoleImage and
        // animateRoleChange derive the figure's bottom margin and vertical travel from it.
        earthHeight = earthImage.getDrawable().getIntrinsicHeight();

        roleContainer = (RelativeLayout) findViewById(R.id.role_container);
        titleText = (TextView) findViewById(R.id.txv_title);
        leftButton = findViewById(R.id.btn_left_role);
        rightButton = findViewById(R.id.btn_right_role);
        finishButton = (TextView) findViewById(R.id.btn_finish);
        roleNumberText = (TextView) findViewById(R.id.txv_role_number);
        // Runs only after every view field above is assigned.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing so it does not outlive the activity window.
        dismissLoading();
    }

    /**
     * Builds the "booked" line for one role: the prefix string followed by the names of the
     * selected channels, joined with ", ". For example, with channels A and B selected the text is
     * prefix + "A, B". When nothing is selected, the whole text, prefix included, is cleared. The
     * text colour comes from the role's RoleStyle.
     */
    private void bindBookedList(View container, CategoryChannel category) {
        TextView bookedList = (TextView) container.findViewById(R.id.txv_booked_list);
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.select_interest_role_book_prefix));
        int bookedCount = 0;
        for (Channel channel : category.channels) {
            if (channel.selected) {
                if (bookedCount == 0) {
                    sb.append(channel.name);
                } else {
                    sb.append(", ").append(channel.name);
                }
                bookedCount++;
            }
        }
        if (bookedCount == 0) {
            sb.delete(0, sb.length());
        }
        bookedList.setText(sb.toString());
        RoleStyle style = RoleStyle.forId(category.id);
        bookedList.setTextColor(getResources().getColor(style.colorRes));
    }

    /**
     * Collects selected channels that the ChannelManager does not already report as subscribed. A
     * role counts, and its id is appended with a trailing comma (e.g. "3,5,"), only if it adds at
     * least one such channel. With no new channels the page just finishes and nothing is logged.
     * Otherwise the channels are subscribed under the "select_role" tag with a ChannelSaveHandler,
     * the loading dialog is shown, and an "interestBooked" event records the channel count, role
     * count and role list.
     */
    public void onRoleFinish(View view) {
        List<Channel> newChannels = new ArrayList<Channel>();
        StringBuilder roleSb = new StringBuilder();

        ChannelManager repository = AppState.getInstance().getChannelManager();
        int selectedRoleCount = 0;
        for (CategoryChannel role : roles) {
            boolean hasRoleChannelSelected = false;
            for (Channel channel : role.channels) {
                if (channel.selected) {
                    if (!repository.isSubscribed(channel)) {
                        newChannels.add(channel);
                        hasRoleChannelSelected = true;
                    }
                }
            }
            if (hasRoleChannelSelected) {
                selectedRoleCount++;
                roleSb.append(role.id).append(",");
            }
        }

        if (newChannels.isEmpty()) {
            finish();
            return;
        } else {
            // Copied into an array because subscribe takes the channels as trailing arguments.
            Channel[] channels = new Channel[newChannels.size()];
            newChannels.toArray(channels);
            ChannelManager.getInstance().subscribe("select_role", new ChannelSaveHandler(this), channels);
            showLoading();
        }

        // 将选择结果, 也就是预订的Channels信息搜到log.
        ContentValues values = new ContentValues();
        values.put("numChannel", "" + newChannels.size());
        values.put("numRole", "" + selectedRoleCount);
        values.put("roleList", roleSb.toString());
        Analytics.logEvent(HipuApplication.getInstance(), "interestBooked", "select_role", values);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Any selected channel, including one that is already subscribed, triggers the give-up
     * confirmation dialog instead of leaving. The "selectRoleBack" event is logged on both paths.
     */
    @Override
    public void onBackPressed() {
        if (countSelected() > 0) {
            new StopSyncDialogBuilder()
                    .setMessage(getString(R.string.select_interest_role_back))
                    .setLeftButton(getString(R.string.select_interest_role_cancel))
                    .setRightButton(getString(R.string.select_interest_role_confirm))
                    .setListener(new RoleGiveUpDialogListener(this))
                    .build(this).show();
        } else {
            super.onBackPressed();
            // Plays slide_out_right as the exit animation when the page closes.
            overridePendingTransition(0, R.anim.slide_out_right);
        }
        Analytics.logEvent("selectRoleBack");
    }

    /**
     * Dismisses any earlier dialog first, so this activity holds at most one. BadTokenException,
     * which Android throws when the window cannot be attached, is caught so that a failed show
     * does not crash.
     */
    private void showLoading() {
        dismissLoading();
        try {
            loadingDialog = new LoadingDialog(this, R.style.SimpleLoadingDialog);
            loadingDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The request is dispatched before the dialog is shown. The dialog is closed by hideLoading,
     * by a later showLoading, or in onDestroy.
     */
    private void loadData() {
        RoleChannelsResponse request = new RoleChannelsResponse(new ChannelLoadCallback(this));
        request.dispatch();
        showLoading();
    }

    /**
     * Counts selected channels across all roles, whether or not they are already subscribed;
     * returns 0 when roles is null or empty.
     */
    private int countSelected() {
        int count = 0;
        if (roles != null && !roles.isEmpty()) {
            for (CategoryChannel role : roles) {
                for (Channel channel : role.channels) {
                    if (channel.selected) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * The switching flag drops flips requested while one is still running. It stays true until
     * something calls setSwitching with false; this class never clears it itself.
     */
    private void advancePage(boolean left) {
        if (!switching) {
            switching = true;
            transitionPage(left);
        }
    }

    private boolean switching = false;
    private int earthHeight = 0;

    /**
     * Steps currentIndex, then slides the old grid out and a freshly inflated grid in over 500 ms.
     * Both grids drop or rise by 15dp on the way (30 px at density 2). The role figure and the
     * earth picture are swapped at the same time. For left, the old grid leaves toward
     * -screenWidth and the new one enters from +screenWidth; for right the sides are reversed.
     */
    private void transitionPage(boolean left) {
        final CategoryChannel role = advanceIndex(left);
        final RoleStyle style = RoleStyle.forId(role.id);

        final int scale = (int) (15 * density);
        TranslateAnimation transOut;
        if (left) {
            transOut = new TranslateAnimation(0, -screenWidth, 0, scale);
        } else {
            transOut = new TranslateAnimation(0, screenWidth, 0, scale);
        }
        transOut.setDuration(500);
        transOut.setInterpolator(new DecelerateInterpolator(1f));
        // gridContainer still refers to the outgoing page here; both views are handed to the
        // listeners that run when the animations end.
        final View oldView = gridContainer;
        transOut.setAnimationListener(new FadeOutHideListener(this, oldView));
        oldView.startAnimation(transOut);

        // Sized to the full screen width and 234dp high, and pinned to the top of the container so
        // that it overlaps the old grid while both animate.
        final View newView = LayoutInflater.from(this).inflate(R.layout.role_channel_grid, roleContainer, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.width = screenWidth;
        params.height = (int) (234 * density);
        roleContainer.addView(newView, params);
        GridView gridView = (GridView) newView.findViewById(R.id.gdv_channel_list);
        // The adapter and booked line are bound only when the role has a channel list. No item
        // click listener is set on this grid here.
        if (role.channels != null) {
            ChannelGridAdapter adapter = new ChannelGridAdapter(this, role.channels, style.colorRes);
            gridView.setAdapter(adapter);
            bindBookedList(newView, role);
        }

        TranslateAnimation transIn;
        if (left) {
            transIn = new TranslateAnimation(screenWidth, 0, scale, 0);
        } else {
            transIn = new TranslateAnimation(-screenWidth, 0, scale, 0);
        }
        transIn.setDuration(500);
        transIn.setInterpolator(new DecelerateInterpolator(1f));
        // fillAfter keeps the new grid at its final position after the animation ends.
        transIn.setFillAfter(true);
        transIn.setAnimationListener(new ChannelGridAnimListener(this, oldView, newView));
        newView.startAnimation(transIn);

        animateRoleChange(style.roleImageRes, left);
        animateEarthChange(style.earthImageRes);
    }

    /**
     * Left moves forward and right moves back, wrapping at both ends. With 7 roles, left from
     * index 6 gives 7, which wraps to 0; right from 0 gives -1, which wraps to 6. roles must be
     * non-empty.
     */
    private CategoryChannel advanceIndex(boolean left) {
        if (left) {
            currentIndex++;
            if (currentIndex >= roles.size()) {
                currentIndex = 0;
            }
        } else {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = roles.size() - 1;
            }
        }
        return roles.get(currentIndex);
    }

    /**
     * Starts on the last role, not the first, then builds the figure, earth, grid and button state
     * for it. The counter shows the 1-based index over a fixed total of 7. The entrance task is
     * posted to run 500 ms later on the role container.
     */
    private void initPage() {
        currentIndex = roles.size() - 1;
        CategoryChannel role = roles.get(currentIndex);
        RoleStyle style = RoleStyle.forId(role.id);
        addRoleImage(style.roleImageRes);
        setEarthImageResource(style.earthImageRes);
        addGridPage(style.colorRes);
        updateButtons();
        roleNumberText.setText((currentIndex + 1) + "/7");
        leftButton.setOnClickListener(new RoleClickShowListener(this));
        rightButton.setOnClickListener(new RoleClickHideListener(this));
        // 显示出场动画
        roleContainer.postDelayed(new RoleShowTask(this), 500);
    }

    private void setEarthImageResource(int resId) {
        earthImage.setImageResource(resId);
    }

    /**
     * Centres the figure above the bottom with a bottom margin of half the earth height. The
     * figure is dropped when that margin plus its height does not fit below a 277dp top area.
     * Example at density 2 on a 1280 px high screen: 1280 - 554 leaves 726 px; with an earth 400
     * px high the margin is 200, so a figure 600 px high needs 800 px and roleImage is set to
     * null.
     */
    private void addRoleImage(int roleImageRes) {
        roleImage = new ImageView(this);
        roleImage.setClickable(false);
        roleImage.setImageResource(roleImageRes);
        roleImage.setBackgroundColor(0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final int marginBottom = earthHeight / 2 ;
        params.setMargins(0, 0, 0,  marginBottom);

        int topMargin = (int)(277 * density);
        if (marginBottom + roleImage.getDrawable().getIntrinsicHeight() > (screenHeight - topMargin)) {
            // 屏幕空间不够, 隐藏角色小孩图像
            roleImage = null;
        } else {
            roleContainer.addView(roleImage, params);
        }
    }

    /**
     * Builds the first grid page. It sets gridContainer and channelGrid, and it attaches the
     * shared item click listener, which transitionPage does not attach. The adapter is set only
     * when roles exists and currentIndex is in range.
     */
    private void addGridPage(int colorRes) {
        View newView = LayoutInflater.from(this).inflate(R.layout.role_channel_grid, roleContainer, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = (int) (234 * density);
        roleContainer.addView(newView, params);
        gridContainer = newView;
        channelGrid = (GridView) gridContainer.findViewById(R.id.gdv_channel_list);
        if (roles != null) {
            if (currentIndex < roles.size()) {
                ChannelGridAdapter adapter = new ChannelGridAdapter(this, roles.get(currentIndex).channels, colorRes);
                channelGrid.setAdapter(adapter);
            }
        }
        channelGrid.setOnItemClickListener(itemClickListener);
        bindBookedList(gridContainer, roles.get(currentIndex));
    }

    /**
     * Fades the current earth out while a new ImageView with the next picture fades in. The new
     * view reuses the old one's layout params and is inserted at child index 0, so it is drawn
     * beneath every other child of the container. fillAfter keeps it fully opaque once the fade
     * ends.
     */
    private void animateEarthChange(int earthImageRes) {
        // gone out
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new RoleHideAnimListener(this));
        earthImage.startAnimation(animation);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) earthImage.getLayoutParams();
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(earthImageRes);
        roleContainer.addView(image, 0, params);
        AlphaAnimation animationIn = new AlphaAnimation(0f, 1f);
        animationIn.setDuration(500);
        animationIn.setFillAfter(true);
        animationIn.setAnimationListener(new RoleSwapAnimListener(this, image));
        image.startAnimation(animationIn);
    }

    /**
     * Does nothing when the figure was hidden for lack of space. Otherwise the old figure swings
     * off one side and a new one swings in from the other over 500 ms. Horizontal travel is half
     * the screen plus one and a half figure widths: with screenWidth 1080 and a 300 px wide figure
     * that is 540 + 450 = 990 px. The figure also drops by a quarter of the earth height.
     * Rotations pivot on the view's top-left corner.
     */
    private void animateRoleChange(int roleImageRes, boolean left) {
        if (roleImage != null) {
            // Passing true to AnimationSet makes the translate and rotate share the set's
            // interpolator.
            AnimationSet rotateOut = new AnimationSet(true);
            if (left) {
                final int roleImageTranslateHalf = -(screenWidth/2 + 3*roleImage.getDrawable().getIntrinsicWidth()/2);
                final int dx = roleImageTranslateHalf;
                final int dy = earthHeight/4;
                TranslateAnimation translate = new TranslateAnimation(0, dx, 0, dy);
                rotateOut.addAnimation(translate);
                // Leaving to the left tilts the figure by -22.5 degrees; leaving to the right uses
                // 11.25 degrees.
                RotateAnimation rotate = new RotateAnimation(0, -22.5f);
                rotateOut.addAnimation(rotate);
            } else {
                final int roleImageTranslateHalf = screenWidth/2 + 3*roleImage.getDrawable().getIntrinsicWidth()/2;
                final int dx = roleImageTranslateHalf;
                final int dy = earthHeight/4;
                TranslateAnimation translate = new TranslateAnimation(0, dx, 0, dy);
                rotateOut.addAnimation(translate);
                RotateAnimation rotate = new RotateAnimation(0f, 11.25f);
                rotateOut.addAnimation(rotate);
            }

            long duration = 500;
            rotateOut.setDuration(duration);
            DecelerateInterpolator accel = new DecelerateInterpolator(1.0f);
            rotateOut.setInterpolator(accel);
            rotateOut.setAnimationListener(new GridHideAnimListener(this));
            roleImage.startAnimation(rotateOut);


            ImageView newRoleImage = new ImageView(this);
            newRoleImage.setImageResource(roleImageRes);
            newRoleImage.setClickable(false);
            newRoleImage.setBackgroundColor(0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, earthHeight / 2);
            // The new figure gets the same bottom margin as in addRoleImage, but it is added
            // without repeating the available-space check.
            roleContainer.addView(newRoleImage, params);

            AnimationSet  rotateIn = new AnimationSet(true);
            // The new figure enters from the opposite side: from the right with a 22.5 degree tilt
            // for left, and from the left with -22.5 degrees for right.
            if (left) {
                final int roleImageTranslateHalf = screenWidth/2 + 3*newRoleImage.getDrawable().getIntrinsicWidth()/2;
                final int dx = roleImageTranslateHalf;
                final int dy = earthHeight/4;
                TranslateAnimation translate = new TranslateAnimation(dx, 0, dy, 0);
                rotateIn.addAnimation(translate);

                RotateAnimation rotate = new RotateAnimation(22.5f, 0);
                rotateIn.addAnimation(rotate);
            } else {
                final int roleImageTranslateHalf = -(screenWidth/2 + 3*newRoleImage.getDrawable().getIntrinsicWidth()/2);
                final int dx = roleImageTranslateHalf;
                final int dy = earthHeight/4;
                TranslateAnimation translate = new TranslateAnimation(dx, 0,  dy, 0);
                rotateIn.addAnimation(translate);

                RotateAnimation rotate = new RotateAnimation(-22.5f, 0);
                rotateIn.addAnimation(rotate);
            }
            rotateIn.setDuration(duration);
            rotateIn.setInterpolator(accel);
            rotateIn.setFillAfter(true);
            rotateIn.setAnimationListener(new ChannelSwapAnimListener(this, newRoleImage));
            newRoleImage.startAnimation(rotateIn);
        }
    }

    /**
     * Returns false for a null or empty list, for any role with a blank id, and for any role whose
     * channel list is null or has fewer than 8 entries; only when every role passes does it return
     * true.
     */
    private boolean hasCompleteRolesCheck() {
        if (roles != null && !roles.isEmpty()) {
            for (CategoryChannel category : roles) {
                if (TextUtils.isEmpty(category.id)) {
                    return false;
                }
                if (category.channels == null || category.channels.size() < 8) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The finish button is enabled, with the active text colour, only when at least one channel is
     * selected anywhere; it is disabled and greyed when none is. Night mode picks the _nt colours.
     * The title text is reset on every call.
     */
    public void updateButtons() {
        int selectedCount = countSelected();
        if (selectedCount == 0) {
            if (nightMode){
                finishButton.setTextColor(getResources().getColor(R.color.content_other_text_nt));
            } else {
                finishButton.setTextColor(getResources().getColor(R.color.content_other_text));
            }
            finishButton.setEnabled(false);
        } else {
            if (nightMode){
                finishButton.setTextColor(getResources().getColor(R.color.setting_title_text_button_nt));
            } else {
                finishButton.setTextColor(getResources().getColor(R.color.setting_title_text_button));
            }
            finishButton.setEnabled(true);
        }

        titleText.setText(getString(R.string.select_interest_role));
    }

    // 供外部的监听器和回调访问本页面状态
    public static View setGridContainer(PickChannelByRoleActivity activity, View gridContainer) {
        // Each setter below stores its argument on the activity and returns that same value.
        activity.gridContainer = gridContainer;
        return gridContainer;
    }

    public static GridView setChannelGrid(PickChannelByRoleActivity activity, GridView channelGrid) {
        activity.channelGrid = channelGrid;
        return channelGrid;
    }

    public static ImageView setRoleImage(PickChannelByRoleActivity activity, ImageView roleImage) {
        activity.roleImage = roleImage;
        return roleImage;
    }

    public static List<CategoryChannel> setRoles(PickChannelByRoleActivity activity, List<CategoryChannel> roles) {
        activity.roles = roles;
        return roles;
    }

    /**
     * Lets listeners refresh one page's booked line, for example after a channel is toggled.
     */
    public static void updateBookedList(PickChannelByRoleActivity activity, View container, CategoryChannel category) {
        activity.bindBookedList(container, category);
    }

    /**
     * Routes outside requests through advancePage, so the switching guard still applies.
     */
    public static void switchPage(PickChannelByRoleActivity activity, boolean left) {
        activity.advancePage(left);
    }

    public static boolean hasCompleteRoles(PickChannelByRoleActivity activity) {
        return activity.hasCompleteRolesCheck();
    }

    public static ImageView setEarthImage(PickChannelByRoleActivity activity, ImageView earthImage) {
        activity.earthImage = earthImage;
        return earthImage;
    }

    /**
     * Builds the first page; roles must already hold at least one entry.
     */
    public static void showFirstPage(PickChannelByRoleActivity activity) {
        activity.initPage();
    }

    /**
     * The only place that clears switching; until it is called with false, every further page flip
     * is ignored.
     */
    public static boolean setSwitching(PickChannelByRoleActivity activity, boolean switching) {
        activity.switching = switching;
        return switching;
    }

    /**
     * Closes the dialog opened by loadData or onRoleFinish.
     */
    public static void hideLoading(PickChannelByRoleActivity activity) {
        activity.dismissLoading();
    }

    public static RelativeLayout getRoleContainer(PickChannelByRoleActivity activity) {
        return activity.roleContainer;
    }

    public static View getGridContainer(PickChannelByRoleActivity activity) {
        return activity.gridContainer;
    }

    public static AdapterView.OnItemClickListener getItemClickListener(PickChannelByRoleActivity activity) {
        return activity.itemClickListener;
    }

    public static GridView getChannelGrid(PickChannelByRoleActivity activity) {
        return activity.channelGrid;
    }

    /**
     * Returns the index of the page on screen; it is already updated while a flip animation is
     * still running.
     */
    public static int getCurrentIndex(PickChannelByRoleActivity activity) {
        return activity.currentIndex;
    }

    public static List<CategoryChannel> getRoles(PickChannelByRoleActivity activity) {
        return activity.roles;
    }

    public static TextView getRoleNumberText(PickChannelByRoleActivity activity) {
        return activity.roleNumberText;
    }

    public static ImageView getRoleImage(PickChannelByRoleActivity activity) {
        return activity.roleImage;
    }

    public static ImageView getEarthImage(PickChannelByRoleActivity activity) {
        return activity.earthImage;
    }
}
