/*
 * Abstract base for ad cards in the news list. setItemData stores the list view, position and
 * item, takes the ad record from the item's channel data, binds shared views once, lets the
 * subclass fill content through bindContent, and then picks the top or middle divider. The toggle
 * button opens a small delete popup, whose button slides the card out of the list. Any other click
 * through this listener, and detaching from the window, dismisses the popup. Subclasses add
 * lookups by overriding bindViews and load images through loadImage.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.newslist.NewsListView;

import unnamed.AdData;
import unnamed.FlingGuard;
import unnamed.ListItem;
import unnamed.NewsItem;
import unnamed.ToastUtil;

public abstract class AdBaseCardView extends LinearLayout implements View.OnClickListener{

    View topDivider, middleDivider;
    protected View toggleButton = null;
    protected ListItem listItem = null;
    public AdData adData = null;
    protected int position = 0;
    /**
     * Set from the largeImageMode argument of setItemData.
     */
    protected boolean compactMode = false;
    protected boolean nightMode = false;

    protected DisplayMetrics displayMetrics = null;
    /**
     * Used to size the popup in pixels; it stays 2.0 in the layout editor, where the application
     * instance is not read.
     */
    protected float scaledDensity = 2.0f;

    protected String label = null;
    int pendingIndex = -1;
    NewsListView newsListView = null;

    protected boolean viewsBound = false;
    /**
     * At most one popup per card. It is also handed to FlingGuard and cleared from it on dismiss.
     */
    PopupWindow popupWindow = null;

    public AdBaseCardView(Context context) {
        this(context, null);
    }

    public AdBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplayMetrics();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected AdBaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDisplayMetrics();
    }

    private void initDisplayMetrics(){
        if(!isInEditMode()){
            nightMode =  HipuApplication.getInstance().nightMode;
            displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
            scaledDensity = displayMetrics.scaledDensity;
        }
    }

    /**
     * Maps the adapter position to a child index of the visible rows by adding one slot, or two
     * when the list has more than one header. Example: position 5 with first visible position 3
     * gives child 3, or child 4 with two headers.
     */
    private void onDislike() {
        dismissDeletePopup();
        ToastUtil.showToast(R.string.feedback_dislike_tip,true);

        ListView hipuListView = newsListView.getRefreshableView();
        int firstPositionIndex = hipuListView.getFirstVisiblePosition();
        View deleteView = hipuListView.getChildAt(position - firstPositionIndex + 1);
        if (newsListView.getRefreshableView().getHeaderViewsCount() > 1)//在list的头部也有一个Item
            deleteView = hipuListView.getChildAt(position - firstPositionIndex + 2);
        newsListView.animateSlideOut(deleteView, position);
    }

    /**
     * Returns while a popup is showing, so repeated taps do not stack popups.
     */
    private void showDeletePopup() {
        if(popupWindow!=null && popupWindow.isShowing())
            return;

        View view = null;
        if(nightMode)
            view = LayoutInflater.from(getContext()).inflate(R.layout.pop_delete_news_night, null);
        else
            view = LayoutInflater.from(getContext()).inflate(R.layout.pop_delete_news, null);
        if(view!=null){
            view.findViewById(R.id.btnDelete).setOnClickListener(this);
            // Size and offset scale with scaled density. At 2.0 the popup is 200 by 66 pixels,
            // shifted 150 pixels left and 88 pixels up from its drop-down spot under the toggle
            // button.
            popupWindow = new PopupWindow(view,(int) (100 * scaledDensity), (int) (33 * scaledDensity));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.fb_popup_from_right);
            popupWindow.showAsDropDown(toggleButton, (int) (-75 * scaledDensity), (int) (-44 * scaledDensity));
            FlingGuard.setPopup(popupWindow);
        }

    }

    /**
     * Does nothing without a popup. Otherwise the field and FlingGuard's popup are cleared even if
     * the popup was already hidden.
     */
    private void dismissDeletePopup() {
        if(popupWindow!=null) {
            if(popupWindow.isShowing())
                popupWindow.dismiss();
            popupWindow = null;
            FlingGuard.setPopup(null);
        }
    }

    /**
     * Sets viewsBound before the lookups; subclasses test it before calling this to keep their own
     * lookups once-only.
     */
    protected void bindViews() {
        if (!viewsBound) {
            viewsBound = true;

            topDivider = findViewById(R.id.topDivider);
            middleDivider = findViewById(R.id.middleDivider);
            toggleButton = findViewById(R.id.btnToggle);
            toggleButton.setOnClickListener(this);
        }
    }

    /**
     * Does nothing unless the list loads content at init. Then an empty URL hides the view, and
     * any other URL is shown with true as the last setImageUrl argument.
     */
    protected void loadImage(YdNetworkImageView imageView, final String url, int displayAs) {
        if (newsListView.isLoadContentWhenInit()) {
            if (!TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(url, displayAs, true);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void bindContent();

    protected void refreshContent(){
        if(listItem==null)
            return;
        bindContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnToggle) {
            showDeletePopup();
        }
        else if (id == R.id.btnDelete) {
            onDislike();
        }
        else {
            dismissDeletePopup();

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissDeletePopup();
    }

    /**
     * A null listItem keeps the previous adData; refreshContent then skips content, but the
     * dividers are still set. When showTopDivider is true, the middle divider is hidden and the
     * top one is shown except at position 0; when false, only the middle one shows.
     */
    public void setItemData(NewsListView newsListView, final int position, final ListItem listItem, boolean showTopDivider, boolean largeImageMode) {
        this.newsListView = newsListView;
        this.position = position;
        this.listItem = listItem;
        if (this.listItem != null){
            NewsItem  newsItem = (NewsItem) this.listItem.data;
            this.adData = (AdData)newsItem.channelData;
        }
        this.compactMode = largeImageMode;

        bindViews();
        refreshContent();

        if(showTopDivider) {
            if (this.position == 0) {
                topDivider.setVisibility(View.GONE);
            } else {
                topDivider.setVisibility(View.VISIBLE);
            }
            middleDivider.setVisibility(View.GONE);
        }else{
            topDivider.setVisibility(View.GONE);
            middleDivider.setVisibility(View.VISIBLE);
        }
    }

}
