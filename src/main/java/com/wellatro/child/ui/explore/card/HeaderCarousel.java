package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.beibei.zaojiao.cn.R;

import java.util.LinkedList;

import unnamed.ExploreHeader;

/**
 * The body of the explore header carousels (ExploreCardHeader, ExploreCardHeaderV4): one page per
 * ExploreHeader, advancing by itself every few seconds while it is on screen. A subclass gives the
 * pages' adapter and the posted task that moves it on.
 */
abstract class HeaderCarousel extends LinearLayout {
    static final long SWITCH_INTERVAL = 5000;

    public LinkedList<ExploreHeader> headers = null;
    ViewPager pager = null;

    HeaderCarousel(Context context) {
        super(context);
    }

    HeaderCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract PagerAdapter newAdapter();

    abstract Runnable advanceTask();

    /** A new list rebuilds the pages; the same list again leaves them as they are. */
    public void setData(LinkedList<ExploreHeader> data) {
        // The check is on list identity: the same list object, even if changed in place, keeps the
        // old pages.
        if (pager != null && data == headers) {
            return;
        }
        headers = data;
        pager = (ViewPager) findViewById(R.id.header_pager);
        // every page stays, because the pager adapter adds pages and never removes them
        pager.setOffscreenPageLimit(Math.max(1, headers == null ? 0 : headers.size()));
        pager.setAdapter(newAdapter());
        restartTimer();
    }

    /** Moves to the next page (after the last back to the first) and schedules the next move. */
    void showNext() {
        int count = headers == null ? 0 : headers.size();
        if (pager != null && count > 1) {
            // The page wraps around: with 3 pages, page 2 goes to (2 + 1) % 3 = 0. A single page
            // never moves.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
        }
        restartTimer();
    }

    void restartTimer() {
        // This depends on advanceTask() returning the same instance each time; otherwise nothing
        // is cancelled and posted tasks pile up.
        removeCallbacks(advanceTask());
        if (headers != null && headers.size() > 1) {
            postDelayed(advanceTask(), SWITCH_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // No advancing while off screen; onAttachedToWindow starts it again.
        removeCallbacks(advanceTask());
        super.onDetachedFromWindow();
    }
}
