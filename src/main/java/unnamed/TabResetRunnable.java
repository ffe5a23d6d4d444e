/*
 * Runnable that returns the tab strip's ViewPager to its first page, and does nothing when the
 * strip has no pager.
 */
package unnamed;

import com.wellatro.child.ui.navibar.PagerSlidingTabStrip;

public class TabResetRunnable implements Runnable {
  final PagerSlidingTabStrip tabStrip;

  public TabResetRunnable(final PagerSlidingTabStrip tabStrip) {
    this.tabStrip = tabStrip;
  }

  @Override
  public void run() {
    if (PagerSlidingTabStrip.getPager(this.tabStrip) != null) {
      PagerSlidingTabStrip.getPager(this.tabStrip).setCurrentItem(0);
    }
  }
}
