/*
 * Keeps the slide viewer's state in step with the pager. On each page selection it rewrites the
 * one-based indicator, stores the position as both the current and the selected page, and writes
 * the position minus one to the shared app state. For the list-backed adapter it also reports an
 * analytics view of the selected item.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.child.ui.content.SlideViewActivity;

public class SlidePageChangeListener implements ViewPager.OnPageChangeListener {

    final SlideViewActivity activity;

    public SlidePageChangeListener(SlideViewActivity activity) {
        this.activity = activity;
    }

    // 与当前页重合的页
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // 变化后的页
    @Override
    public void onPageSelected(int position) {
        // The indicator counts from 1, so position 0 with a pageCount of 12 shows "1/12".
        activity.pageIndicator
                .setText(String.format("%d/%d", position + 1, activity.pageCount));
        activity.currentPosition = position;
        activity.selectedPosition = activity.currentPosition;
        AppState.getInstance().slideIndex = activity.currentPosition - 1;
        if (SlideViewActivity.getAdapter(activity) instanceof SlidePagerAdapter) {
            SlidePagerAdapter adapter = (SlidePagerAdapter) SlideViewActivity
                    .getAdapter(activity);
            // Only positions from 1 to one below the adapter's count are reported, so the first
            // page never is.
            if (activity.selectedPosition > 0 && activity.selectedPosition < adapter.getCount()) {
                Analytics.trackView(activity, adapter.getItem(activity.selectedPosition));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
