/*
 * Click handler for one tab in PagerSlidingTabStrip: it notifies the strip's optional tab-click
 * listener with its fixed position, then switches the ViewPager to that page.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.PagerSlidingTabStrip;

public class TabClickListener implements View.OnClickListener {
  final PagerSlidingTabStrip tabStrip;
  final int position;

  public TabClickListener(final PagerSlidingTabStrip tabStrip, final int position) {
    this.tabStrip = tabStrip;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    if (PagerSlidingTabStrip.getTabClickListener(this.tabStrip) != null) {
      PagerSlidingTabStrip.getTabClickListener(this.tabStrip).onTabClick(this.position);
    }
    PagerSlidingTabStrip.getPager(this.tabStrip).setCurrentItem(this.position);
  }
}
