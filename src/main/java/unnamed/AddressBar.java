/*
 * Drives a collapsing address bar that sits above the news screen's swipable content. init reads
 * the size limits from resources, binds the views and registers a local broadcast receiver, so it
 * must run before scrolling, showing or resetting; pause undoes the registration. Content scrolls
 * feed scrollBy, which clamps the bar height between a minimum and a maximum and turns it into a
 * progress from 0 to 1. That progress sets the url view's background alpha, text size, margins and
 * height, and the back button's alpha. The listeners in this package read and change the
 * package-private fields directly.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.content.SwipableViewSwitcher;

public class AddressBar {

    NewsActivity activity = null;
    SwipableViewSwitcher viewSwitcher;
    NewsItem config;
    private int sideMargin;
    private int minTextSize;
    private int textSizeRange;
    private int urlMinHeight;
    private int urlHeightRange;
    /**
     * These three heights stay -1 until init reads the dimension resources, and scrollBy and
     * resetLayout use them as pixel sizes.
     */
    private int maxHeight = -1;
    private int minHeight = -1;
    private int currentHeight = -1;
    private int scrollOffset;
    private boolean expanded = false;
    boolean searchActive = false;
    private float density;
    private int densityInt = 3;
    private boolean showHint = false;
    View addressBarView = null;
    EditText editText = null;
    ImageButton clearButton = null;
    View urlContainer = null;
    boolean nightMode;
    private int touchSlop;
    TextView urlView = null;
    View backButton = null;

    /**
     * true hides the back button and gives the url view equal side margins.
     */
    private boolean leftAligned = false;
    private boolean paused = false;
    /**
     * Height scrollBy last applied. resetLayout sets it back to -1 so the next scroll always
     * applies its height.
     */
    private int lastHeight = -1;
    /**
     * Height last applied by applyAnimatedHeight, kept so that repeating the same height skips all
     * view updates.
     */
    private int lastAnimatedHeight = -1;
    /**
     * Registered in init and unregistered in pause.
     */
    private BroadcastReceiver addressBarReceiver = new AddressBarReceiver(this);

    /**
     * show becomes leftAligned, and a null activity throws at once. No view is looked up here;
     * that waits for init.
     */
    public AddressBar(NewsActivity activity, NewsItem config, SwipableViewSwitcher switcher, boolean show) {
        if (activity == null) {
            throw new IllegalArgumentException("");
        }
        this.activity = activity;
        this.leftAligned = show;
        this.config = config;
        nightMode = HipuApplication.getInstance().nightMode;
        viewSwitcher = switcher;
    }

    /**
     * Progress 0 is the shortest bar and 1 the tallest. With progress 0.5 the background alpha is
     * 127, the text is 12sp, the right margin is half of sideMargin and the url height is
     * urlMinHeight plus half of urlHeightRange. The back button alpha trails progress by 0.2 and
     * is set to 0 when it lies within 0.1 of zero; for example, progress 0.25 gives 0.05, which
     * becomes 0.
     */
    private void applyAnimatedHeight(float progress, int height) {
        if (lastAnimatedHeight == height) {
            return; // Not changed.
        }
        lastAnimatedHeight = height;
        Drawable background = getSearchBoxBackground();
        background.setAlpha((int) (255 * progress));
        float backButtonAlpha = progress - 0.2f;
        if (Math.abs(backButtonAlpha) < 0.1) {
            backButtonAlpha = 0;
        }
        // On SDK 11 and below the button is not faded but toggled: it is visible only when the
        // computed alpha is exactly 1.
        if (Build.VERSION.SDK_INT > 11) {
            backButton.setAlpha(backButtonAlpha);
        } else {
            if (backButtonAlpha == 1) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
        urlView.setBackgroundDrawable(background);
        urlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f + 4.0f * progress);

        FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) urlView
                .getLayoutParams();
        textLayoutParams.rightMargin = (int) ((1 - progress) * sideMargin);
        textLayoutParams.height = (int) (urlMinHeight + progress * urlHeightRange);

        // With the back button hidden, the url view mirrors its right margin on the left.
        // Otherwise the back button's own left margin shrinks with the same factor.
        if (leftAligned) {
            textLayoutParams.leftMargin = textLayoutParams.rightMargin;
        } else {
            RelativeLayout.LayoutParams backButtonLayoutParams = (RelativeLayout.LayoutParams) backButton.
                    getLayoutParams();
            backButtonLayoutParams.leftMargin = (int) ((1 - progress) * sideMargin);
        }

        // Passing back the same params object makes the bar request a new layout at the new
        // height.
        addressBarView.getLayoutParams().height = height;
        addressBarView.setLayoutParams(addressBarView.getLayoutParams());
    }

    /**
     * Colours the window's decor view. hideAddressBar passes true, which picks the panel colour,
     * and showAddressBar passes false, which picks the navigation bar colour. In night mode this
     * goes ahead only when setStatusBarTransparent(activity, false) returns true. In day mode only
     * the true case sets a colour.
     */
    private void applyNightBackground(boolean show) {
        if (activity.isFinishing()) {
            return;
        }

        if (nightMode) {
            if (!HipuApplication.setStatusBarTransparent(activity, false)) {
                return;
            }
            int color;
            if (show) {
                color = activity.getResources().getColor(R.color.panel_bg_nt);
            } else {
                color = activity.getResources().getColor(R.color.navi_bar_bg_nt);
            }
            activity.getWindow().getDecorView().setBackgroundColor(color);
        } else if (show) {
            int color;
            if (show) {
                color = activity.getResources().getColor(R.color.panel_bg);
            } else {
                color = activity.getResources().getColor(R.color.navi_bar_bg);
            }
            activity.getWindow().getDecorView().setBackgroundColor(color);
        }
    }

    private String extractHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            int begin = url.indexOf("://");
            int end = url.indexOf('/', begin + "://".length());
            if (begin != -1 && end != -1) {
                url = url.substring(begin + "://".length(), end);
            }
        }
        return url;
    }

    /**
     * The switcher's params are changed in place, but they are reapplied and a layout is requested
     * only when the switcher has a parent.
     */
    private void setTopMargin(int top) {
        ViewParent parent = viewSwitcher.getParent();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewSwitcher
                .getLayoutParams();
        layoutParams.topMargin = top;
        if (parent != null) {
            viewSwitcher.setLayoutParams(layoutParams);
            parent.requestLayout();
        }
    }

    /**
     * Looks up the bar's views in the activity's layout. It runs from init, and every later use of
     * urlView, editText, urlContainer or backButton depends on it.
     */
    private void bindViews() {
        addressBarView = activity.findViewById(R.id.addressBar);
        addressBarView.setOnClickListener(new AddressBarClickListener(this));
        editText = (EditText) activity
                .findViewById(R.id.edtSrcLink);
        clearButton = (ImageButton) activity
                .findViewById(R.id.btnClear);
        urlContainer = activity
                .findViewById(R.id.urlContainer);
        // The edit container starts hidden, so the read-only url view shows first.
        urlContainer.setVisibility(View.GONE);
        urlView = (TextView) activity
                .findViewById(R.id.urlView);

        backButton = activity.findViewById(R.id.btnBack);
        // In left-aligned mode the container copies its right margin to its left side, which keeps
        // the bar's margins even once the back button is gone.
        if (backButton != null && leftAligned) {
            backButton.setVisibility(View.GONE);

            /**
             * Adjust container correspondingly.
             */
            View container = activity.findViewById(R.id.containerFrame);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) container.getLayoutParams();
            layoutParams.leftMargin = layoutParams.rightMargin;
            container.setLayoutParams(layoutParams);
        }

        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The bar and the url view get separate instances of the same click listener.
        urlView.setOnClickListener(new AddressBarClickListener(this));
        editText.setOnFocusChangeListener(new AddressBarFocusListener(this));
        editText.setOnEditorActionListener(new AddressBarEditorListener(this));
    }

    /**
     * Ends editing. The caret and the scroll move to the start so the url reads from its
     * beginning, focus is dropped and the keyboard is hidden. If the field had focus, dropping it
     * makes the focus listener restore the item's url. ContentScrollListener calls this on every
     * content scroll.
     */
    final void collapseEditor() {
        expanded = false;
        if (editText != null) {
            editText.setSelection(0);
            editText.scrollTo(0, 0);
            editText.clearFocus();
        }
        hideKeyboard();
        urlView.setVisibility(View.VISIBLE);
        urlContainer.setVisibility(View.GONE);
    }

    /**
     * requestFocus fires the focus listener, which shows the clear button and puts the caret at
     * the end of the text.
     */
    final void showEditor() {
        expanded = true;
        urlView.setVisibility(View.GONE);
        urlContainer.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    private Drawable getSearchBoxBackground() {
        if (nightMode) {
            return activity.getResources().getDrawable(R.drawable.explore_search_box_nt);
        }
        return activity.getResources().getDrawable(R.drawable.explore_search_box);
    }

    /**
     * Restores the tallest state: a fully opaque back button, 14sp text, a url height of 28 times
     * density and the bar at maxHeight, which matches what applyAnimatedHeight gives at progress
     * 1. Setting lastHeight to -1 makes the next scrollBy apply its height even when that height
     * has not changed.
     */
    final void resetLayout() {
        searchActive = false;
        if (backButton != null && !leftAligned) {
            if (Build.VERSION.SDK_INT > 11) {
                backButton.setAlpha(1);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
        }
        Drawable background = getSearchBoxBackground();
        if (urlView != null) {
            urlView.setBackgroundDrawable(background);
            urlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            urlView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) urlView
                    .getLayoutParams();
            textLayoutParams.rightMargin = 0;
            textLayoutParams.height = (int) (28 * density);
        }

        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).leftMargin = 0;

        if (addressBarView != null) {
            addressBarView.getLayoutParams().height = maxHeight;
            addressBarView.setLayoutParams(addressBarView.getLayoutParams());
        }
        currentHeight = maxHeight;
        lastHeight = -1;
    }

    public void init() {
        Resources resources = activity.getResources();
        maxHeight = (int) resources.getDimension(R.dimen.address_bar_max_height);
        minHeight = (int) resources.getDimension(R.dimen.address_bar_min_height);

        sideMargin = (int) resources.getDimension(R.dimen.address_bar_side_margin);

        minTextSize = (int) resources.getDimension(R.dimen.address_bar_min_text_size);
        textSizeRange = (int) (resources.getDimension(R.dimen.address_bar_max_text_size) - minTextSize);

        urlMinHeight = (int) resources.getDimension(R.dimen.address_bar_url_min_height);
        urlHeightRange = (int) (resources.getDimension(R.dimen.address_bar_url_max_height) - urlMinHeight);

        // scaledDensity is kept at 1 or more, so the 28-unit url height in resetLayout is never
        // less than 28 pixels.
        density = HipuApplication.getInstance().getDisplayMetrics().scaledDensity;

        if (density < 1) {
            density = 1;
        }
        densityInt = (int) (1 * density);
        bindViews();
        currentHeight = maxHeight;

        // The receiver gets only local broadcasts with the action "intent_addressbar" and the
        // default category.
        IntentFilter f = new IntentFilter("intent_addressbar");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager
                .getInstance(activity).registerReceiver(addressBarReceiver, f);
    }

    /**
     * A positive delta shrinks the bar and a negative one grows it. With min 50, max 100 and
     * current 100, a delta of 30 gives 70, and a delta of 80 gives 20, which is clamped to 50.
     */
    public void scrollBy(int delta) {
        if (paused) {
            return;
        }
        currentHeight -= delta;
        if (currentHeight < minHeight) {
            currentHeight = minHeight;
        } else if (currentHeight > maxHeight) {
            currentHeight = maxHeight;
        }
        // Tracks the last height applied and skips redundant layout.
        if (lastHeight != currentHeight) {
            lastHeight = currentHeight;
            // Progress is computed over the range from minHeight to maxHeight. Example: min 50, max
            // 100 and current 75 give 0.5.
            applyAnimatedHeight((currentHeight - minHeight) / (float) (maxHeight - minHeight), currentHeight);
        }
    }

    /**
     * A non-null item sets showHint and pushes the content down by the minimum bar height. A null
     * item only clears config.
     */
    public void setConfig(NewsItem config) {
        this.config = config;
        if (this.config != null) {
            showHint = config.shouldShowHint();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewSwitcher.getLayoutParams();
            layoutParams.topMargin = (int) viewSwitcher.getResources().getDimension(R.dimen.address_bar_min_height);
            viewSwitcher.setLayoutParams(layoutParams);
        }
    }


    /**
     * The edit field holds the full url, while the read-only view shows only the host from
     * extractHost.
     */
    public void setUrl(String url) {
        editText.setText(url);
        urlView.setText(extractHost(url));
    }

    /**
     * Acts only when the bar is gone. It shows the bar, moves the content down by the full bar
     * height and sets the navigation-bar window colour.
     */
    public void showAddressBar() {
        if (addressBarView.getVisibility() == View.GONE) {
            addressBarView.setVisibility(View.VISIBLE);
            setTopMargin((int) activity.getResources().getDimension(R.dimen.address_bar_max_height));
            applyNightBackground(false);
        }
    }

    /**
     * Acts only when the bar is visible. The content moves back to the top and the window takes
     * the panel colour.
     */
    public void hideAddressBar() {
        if (addressBarView.getVisibility() == View.VISIBLE) {
            addressBarView.setVisibility(View.GONE);
            setTopMargin(0);
            applyNightBackground(true);
        }
    }

    public void invalidateView() {
        viewSwitcher.invalidate();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void clearText() {
        if (editText != null) {
            editText.setText("");
        }
        if (urlView != null) {
            urlView.setText("");
        }
    }

    public void resetScroll() {
        scrollOffset = 0;
    }


    /**
     * Hides the keyboard, then clears the scroll offset and returns the bar to its tallest layout.
     */
    public void reset() {
        hideKeyboard();
        resetScroll();
        resetLayout();
    }


    /**
     * Undoes the receiver registration made in init.
     */
    public void pause() {
        LocalBroadcastManager LocalBroadCastManager = LocalBroadcastManager.getInstance(activity);
        LocalBroadCastManager.unregisterReceiver(addressBarReceiver);
    }


    /**
     * While paused is true, scrollBy ignores all deltas. resumeScrolling clears the flag
     * again.
     */
    public void pauseScrolling() {
        // The bar is first returned to its tallest layout, so it stays fully expanded while
        // scrolling is frozen.
        resetLayout();
        paused = true;
    }


    public void resumeScrolling() {
        paused = false;
    }
}
