package unnamed;

/**
 * Told by PagerSlidingTabStrip when a tab is tapped, before the pager moves to it.
 */
public interface OnTabClickListener {
    void onTabClick(int position);
}
