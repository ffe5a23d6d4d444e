/*
 * Shows the rank card for the explore page. The first setData finds the three tab views and gives
 * them one shared tab listener. Each new list shows one tab per rank, up to three. refreshTabs
 * colours the tabs, rebuilds the numbered rows of the current tab, and re-posts switchTask every
 * SWITCH_INTERVAL while userSelected is false and there are at least two tabs. Attaching the card
 * redraws it and restarts the timer, and detaching stops it. The listeners and the task hold this
 * card and work through its fields.
 */
package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.LinkedList;

import unnamed.ExploreRank;
import unnamed.RankCardItem;
import unnamed.RankItemClickListener;
import unnamed.RankTabClickListener;
import unnamed.RankTabSwitchTask;

/**
 * The explore rank card: up to three tabs (left, middle, right), each a numbered list of entries.
 * The tabs take turns by themselves until the user picks one or taps an entry.
 */
public class ExploreCardRank extends LinearLayout {
    /**
     * Delay in milliseconds between automatic tab switches.
     */
    static final long SWITCH_INTERVAL = 5000;

    /**
     * Once true, refreshTabs stops scheduling the switch task.
     */
    public boolean userSelected = false;
    public View tabsView = null;
    public int currentTab = 0;
    public TextView[] tabViews = null;
    LinearLayout itemsView = null;
    LinkedList<ExploreRank> ranks = null;
    final View.OnClickListener itemClickListener = new RankItemClickListener(this);
    final Runnable switchTask = new RankTabSwitchTask(this);

    public ExploreCardRank(Context context) {
        super(context);
    }

    public ExploreCardRank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LinkedList<ExploreRank> data) {
        // Compares the list by identity, not by content: the same list object, changed in place,
        // is not redrawn.
        if (tabViews != null && data == ranks) {
            return;
        }
        ranks = data;
        // Views are looked up only once; a non-null tabViews marks the card as set up.
        if (tabViews == null) {
            tabsView = findViewById(R.id.rank_tabs);
            itemsView = (LinearLayout) findViewById(R.id.rank_items);
            tabViews = new TextView[] {(TextView) findViewById(R.id.leftTitle),
                    (TextView) findViewById(R.id.middleTitle), (TextView) findViewById(R.id.rightTitle)};
            View.OnClickListener tabListener = new RankTabClickListener(this);
            for (TextView tab : tabViews) {
                tab.setOnClickListener(tabListener);
            }
        }
        for (int i = 0; i < tabViews.length; i++) {
            // With 2 ranks, left and middle show their titles and right is GONE; with null ranks,
            // all three are hidden.
            if (ranks != null && i < ranks.size()) {
                tabViews[i].setText(ranks.get(i).title);
                tabViews[i].setVisibility(View.VISIBLE);
            } else {
                tabViews[i].setVisibility(View.GONE);
            }
        }
        // New data always starts on the first tab.
        currentTab = 0;
        refreshTabs(this);
    }

    /** Shows the current tab's entries and, while the user has not chosen, schedules the next tab. */
    public static void refreshTabs(ExploreCardRank r) {
        // At most three tabs are shown: 5 ranks give count 3, and null ranks give 0.
        int count = r.ranks == null ? 0 : Math.min(r.ranks.size(), r.tabViews.length);
        // A tab index at or past the count, for example 3 with three tabs, wraps back to 0.
        if (r.currentTab >= count) {
            r.currentTab = 0;
        }
        boolean night = HipuApplication.getInstance().nightMode;
        int normal = r.getResources().getColor(night ? R.color.content_text_nt : R.color.content_text);
        int selected = r.getResources().getColor(R.color.navi_tab_color_h);
        for (int i = 0; i < r.tabViews.length; i++) {
            r.tabViews[i].setTextColor(i == r.currentTab ? selected : normal);
        }
        r.itemsView.removeAllViews();
        // With no ranks, the rows stay empty and the timer below is not posted.
        if (count > 0) {
            int n = 1;
            // Numbering starts at 1, giving rows such as "1. title".
            for (RankCardItem item : r.ranks.get(r.currentTab).items) {
                TextView row = new TextView(r.getContext());
                row.setText(n++ + ". " + item.title);
                row.setTextColor(normal);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // 8 dp in pixels: at density 3.0 that is 24 px of vertical and 48 px of horizontal
                // padding.
                int pad = (int) (8 * r.getResources().getDisplayMetrics().density);
                row.setPadding(pad * 2, pad, pad * 2, pad);
                // The tag carries the entry for the one shared item listener.
                row.setTag(item);
                row.setOnClickListener(r.itemClickListener);
                r.itemsView.addView(row);
            }
        }
        // Cleared before re-posting so only one switch is ever pending.
        r.removeCallbacks(r.switchTask);
        if (!r.userSelected && count > 1) {
            r.postDelayed(r.switchTask, SWITCH_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first setData the views and data are unknown, so there is nothing to redraw.
        if (tabViews != null) {
            refreshTabs(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops automatic switching while the card is off screen.
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}
