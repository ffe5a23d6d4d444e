package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import unnamed.HeaderClickListener;
import unnamed.HeaderPagerAdapter;
import unnamed.HeaderRefreshTask;

/**
 * The explore header carousel (its body is HeaderCarousel): one page per ExploreHeader, advancing
 * by itself every few seconds while it is on screen.
 */
public class ExploreCardHeader extends HeaderCarousel {
    public View.OnClickListener clickListener = new HeaderClickListener(this);
    /**
     * One Runnable instance is kept because removeCallbacks cancels only that same instance.
     * advanceTask() must return it every time.
     */
    final Runnable refreshTask = new HeaderRefreshTask(this);

    public ExploreCardHeader(Context context) {
        super(context);
    }

    public ExploreCardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    PagerAdapter newAdapter() {
        return new HeaderPagerAdapter(this);
    }

    @Override
    Runnable advanceTask() {
        // Always the same instance, so HeaderCarousel can cancel what it posted.
        return refreshTask;
    }

    /** Moves to the next page (after the last back to the first) and schedules the next move. */
    public static void refreshHeader(ExploreCardHeader h) {
        h.showNext();
    }
}
