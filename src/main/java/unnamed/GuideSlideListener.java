/*
 * Only page selection is handled; scroll offsets and changes of scroll state are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.child.ui.guide.UserGuideSlideActivity;

/**
 * Marks the page the slide guide shows.
 */
public class GuideSlideListener implements ViewPager.OnPageChangeListener {

    final UserGuideSlideActivity activity;

    public GuideSlideListener(UserGuideSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The activity and the newly selected index go to the activity's static helper, which
        // marks that page.
        UserGuideSlideActivity.selectPage(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
