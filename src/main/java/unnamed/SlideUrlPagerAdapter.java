/*
 * Pages raw image urls in the slide viewer without a data source. The page count is the activity's
 * pageCount. Each page shows the url at its position in the activity's url list, or the activity's
 * single imageUrl when the list is null or too short. Pages are built when the pager asks for them
 * and released when it destroys them.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.child.ui.content.SlideViewActivity;
import com.wellatro.child.ui.content.SlideViewItem;

public class SlideUrlPagerAdapter extends PagerAdapter {

    final SlideViewActivity activity;
    public SlideUrlPagerAdapter(SlideViewActivity activity) {
        this.activity = activity;
    }

    public View createPage(ViewGroup container, int position) {
        String url = activity.imageUrl;
        // With three urls, position 2 uses the third url and position 4 falls back to imageUrl.
        if (activity.imageUrls != null && activity.imageUrls.size() > position) {
            url = activity.imageUrls.get(position);
        }
        SlideViewItem i = new SlideViewItem(container.getContext());
        i.getImageView().setOnClickListener(this.activity);
        container.addView(i, -1, -1);
        i.setImageUrl(url);
        i.setTag(position);
        return i;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SlideViewItem item = (SlideViewItem) object;
        item.release();
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return activity.pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
