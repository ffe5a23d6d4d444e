/*
 * Bridges ViewPager page events to PagerSlidingTabStrip. It records the current position and
 * offset used to draw the indicator, scrolls the tab row along with the swipe, and then forwards
 * each event to the strip's own pageChangeListener when one is set.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellatro.child.ui.navibar.PagerSlidingTabStrip;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
  final PagerSlidingTabStrip tabStrip;

  private TabPageChangeListener(final PagerSlidingTabStrip tabStrip) {
    this.tabStrip = tabStrip;
  }

  public TabPageChangeListener(final PagerSlidingTabStrip tabStrip, final CtorMarker ctorMarker1) {
    this(tabStrip);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Once scrolling goes idle, the tab row snaps to the current item with zero offset, which
    // corrects any drift left by the last partial scroll.
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      PagerSlidingTabStrip.scrollToTab(this.tabStrip, PagerSlidingTabStrip.getPager(this.tabStrip).getCurrentItem(), 0);
    }
    if (this.tabStrip.pageChangeListener != null) {
      this.tabStrip.pageChangeListener.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    PagerSlidingTabStrip.setCurrentPosition(this.tabStrip, position);
    PagerSlidingTabStrip.setPositionOffset(this.tabStrip, positionOffset);
    View tab = PagerSlidingTabStrip.getTabsContainer(this.tabStrip).getChildAt(position);
    if (tab != null) {
      // The offset is scaled by the tab's width; for example, an offset of 0.5 on a 200 px tab
      // scrolls 100 px beyond that tab's position.
      PagerSlidingTabStrip.scrollToTab(this.tabStrip, position, (int) (positionOffset * tab.getWidth()));
    }
    this.tabStrip.invalidate();

    if (this.tabStrip.pageChangeListener != null) {
      this.tabStrip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    if (this.tabStrip.pageChangeListener != null) {
      this.tabStrip.pageChangeListener.onPageSelected(position);
    }
  }
}
