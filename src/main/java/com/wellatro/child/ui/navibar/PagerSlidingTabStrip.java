/*
 * Shows a horizontally scrolling row of text tabs, one per page of the attached ViewPager, and
 * draws an indicator bar under the current tab. setViewPager puts a TabPageChangeListener on the
 * pager and builds the tabs through refreshTabs. currentPosition and positionOffset are written
 * through the static setters and read by onDraw, which blends the bar between the current tab and
 * the next one. The static accessors expose the pager, tab container and click listener to the
 * listener objects, which are given the strip itself. Only currentPosition is kept in the saved
 * instance state.
 */
package com.wellatro.child.ui.navibar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

import unnamed.CtorMarker;
import unnamed.IconTabProvider;
import unnamed.OnTabClickListener;
import unnamed.PagerSavedStateCreator;
import unnamed.TabClickListener;
import unnamed.TabPageChangeListener;

/**
 * The scrolling row of channel tabs above the home pager: one tab per page (its title, and the
 * icon an IconTabProvider adapter gives, e.g. a group logo or a red dot), an indicator line under
 * the current tab that follows the pager's scrolling, and taps that move the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** The pager listener of the strip's user; TabPageChangeListener hands every event on. */
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The scroll view's single child, so the index of a child here is the index of its page in the
     * adapter.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private OnTabClickListener tabClickListener;
    /**
     * The tab the indicator starts from. While positionOffset runs from 0 towards 1 during a
     * swipe, onDraw slides the bar towards tab currentPosition + 1.
     */
    private int currentPosition;
    private float positionOffset;
    /**
     * The last x passed to scrollTo, so that scrollToTab skips repeated scrolls to the same place.
     */
    private int lastScrollX;
    /**
     * The three sizes below are pixel values converted from dp in the constructor.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private final int scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower.
        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the
        // indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // For example, a density of 2 gives a 4 px indicator, 24 px tab padding and a 104 px
        // scroll offset.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        scrollOffset = (int) (52 * density);
        indicatorPaint.setColor(getResources().getColor(R.color.navi_tab_color_h));
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public static OnTabClickListener getTabClickListener(PagerSlidingTabStrip strip) {
        return strip.tabClickListener;
    }

    public static ViewPager getPager(PagerSlidingTabStrip strip) {
        return strip.pager;
    }

    public static LinearLayout getTabsContainer(PagerSlidingTabStrip strip) {
        return strip.tabsContainer;
    }

    public static void setCurrentPosition(PagerSlidingTabStrip strip, int position) {
        strip.currentPosition = position;
    }

    public static void setPositionOffset(PagerSlidingTabStrip strip, float offset) {
        strip.positionOffset = offset;
    }

    /** Scrolls so that the tab at position (plus offset px) stands a little right of the left edge. */
    public static void scrollToTab(PagerSlidingTabStrip strip, int position, int offset) {
        // With a density of 2, tab 2 with its left at 300 and offset 0 scrolls to x = 300 - 104 =
        // 196. Tab 0 with offset 0 scrolls to x = 0, because the scrollOffset margin is only
        // subtracted for later tabs or a positive offset. Tab styles are refreshed even when x is
        // unchanged.
        View tab = strip.tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft() + offset;
        if (position > 0 || offset > 0) {
            x -= strip.scrollOffset;
        }
        if (x != strip.lastScrollX) {
            strip.lastScrollX = x;
            strip.scrollTo(x, 0);
        }
        strip.updateTabStyles();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any page-change listener already on the pager. setOnPageChangeListener on
        // the strip keeps one in pageChangeListener instead.
        pager.setOnPageChangeListener(new TabPageChangeListener(this, (CtorMarker) null));
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /** Builds the tabs anew from the pager's adapter (titles, icons) and shows the current one. */
    public void refreshTabs() {
        // Does nothing until setViewPager has given a pager that has an adapter.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // Every call rebuilds the tabs from scratch, so a changed page count or changed titles
        // show up, and the old click listeners are dropped with the old views.
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            // Each tab's listener is created with its page index i.
            tab.setOnClickListener(new TabClickListener(this, i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the indicator's start tab in step with the pager's page before the first draw.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
        // Scrolling is deferred with post because the new tabs have no laid-out positions yet, so
        // getLeft would still be 0. The runnable reads the pager's current item only when it runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    scrollToTab(PagerSlidingTabStrip.this, pager.getCurrentItem(), 0);
                }
            }
        });
    }

    private void updateTabStyles() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // The highlighted tab comes from the pager's current item, not from currentPosition, so
        // colours can differ from the indicator in the middle of a swipe.
        int selected = pager.getCurrentItem();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean on = i == selected;
            tab.setTextColor(getResources().getColor(on ? R.color.navi_tab_color_h : R.color.navi_tab_color));
            // An IconTabProvider adapter gives an icon pair per page: index 0 is used when the tab
            // is not selected and index 1 when it is. Icon 0 clears the right-hand drawable, and
            // without a provider every tab has none.
            int[] icons = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getChannelIcons(i) : null;
            int icon = icons == null ? 0 : icons[on ? 1 : 0];
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        // Example: the current tab spans 100 to 200, the next spans 200 to 350, and the offset is
        // 0.25. The bar then spans 125 to 237.5 before being inset by tabPadding on each side. On
        // the last tab, next is null and the bar stays put.
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (positionOffset > 0f && next != null) {
            left = positionOffset * next.getLeft() + (1f - positionOffset) * left;
            right = positionOffset * next.getRight() + (1f - positionOffset) * right;
        }
        int height = getHeight();
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the start tab is saved; the offset and the tab views are rebuilt from the pager.
        state.currentPosition = currentPosition;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        // A state that is not a SavedState goes to the superclass unchanged. Otherwise the wrapped
        // superclass state is restored before the position.
        super.onRestoreInstanceState(saved.getSuperState());
        currentPosition = saved.currentPosition;
        requestLayout();
    }

    public static class SavedState extends View.BaseSavedState {
        /**
         * CREATOR must read in the order writeToParcel writes: the superclass state first, then
         * currentPosition as an int.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new PagerSavedStateCreator();
        int currentPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, CtorMarker marker) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }
}
