/*
 * Pager adapter for the user guide slides. It caches page views in the activity's pageViews array,
 * so each position is inflated once and reused on later requests. The count is 1, so only position
 * 0 is ever asked for. Destroying a page only detaches the view from the container and leaves it
 * cached in the array.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.UserGuideSlideActivity;

public class GuideSlideAdapter extends PagerAdapter {

    final UserGuideSlideActivity activity;

    private GuideSlideAdapter(UserGuideSlideActivity act) {
        this.activity = act;
    }

    public GuideSlideAdapter(UserGuideSlideActivity act, GuideSlideAccessTag tag) {
        this(act);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.activity.pageViews[position]);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is reused as is; only an empty slot triggers inflation of the slide
        // layout.
        if (this.activity.pageViews[position] == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View guideLayout = inflater.inflate(R.layout.guide_slide_item,
                    container, false);
            ImageButton imgButton = (ImageButton) guideLayout.findViewById(R.id.btnStart);

            this.activity.pageViews[position] = guideLayout;
        }
        // The view is added at child index position, which with a count of 1 is always index 0.
        container.addView(this.activity.pageViews[position], position);
        return this.activity.pageViews[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
