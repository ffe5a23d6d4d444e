/*
 * Pages a news data source through a ViewPager with one image slide per item. It copies the
 * source's list, registers itself as the source's listener, and asks for more items when a page
 * within four of the end is created. onLoadComplete swaps in the source's full list, updates the
 * page counter, hides the loading view and notifies the pager. The loading flag keeps a second
 * loadMore from starting before the first completes.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.child.ui.content.SlideViewActivity;
import com.wellatro.child.ui.content.SlideViewItem;

import java.util.LinkedList;

public class SlidePagerAdapter extends PagerAdapter implements
        DataSourceListener {

    final SlideViewActivity activity;

    public SlidePagerAdapter(SlideViewActivity activity,
            NewsDataSource newsDataSource) {
        this.activity = activity;
        pageSource = newsDataSource;
        pageSource.addListener(this);
        items.addAll(pageSource.getNewsList());
    }

    /**
     * These initialisers run before the constructor body, so pageSource and items are ready when
     * the constructor uses them.
     */
    private NewsDataSource pageSource = null;
    private LinkedList<NewsItem> items = new LinkedList<NewsItem>();
    /**
     * True from loadMore until onLoadComplete, which blocks repeated requests while scrolling near
     * the end.
     */
    private boolean loading = false;

    /**
     * Reads without the lock, and a position outside the list throws.
     */
    public NewsItem getItem(int position) {
        return items.get(position);
    }

    public View createPage(ViewGroup container, int position) {
        NewsItem item;
        // The items list guards both reads here and replacement in onLoadComplete.
        synchronized (items) {
            item = items.get(position);
            if (!loading && !pageSource.isLoadFinished()) {
                // With 10 items, position 6 triggers a load because 6 + 4 reaches 10, while
                // position 5 does not.
                if (position + 4 >= items.size()) {
                    pageSource.loadMore();
                    loading = true;
                    this.activity.loadingView.setVisibility(View.VISIBLE);
                }
            }
        }

        SlideViewItem i = new SlideViewItem(container.getContext());
        i.prepare();
        i.getImageView().setOnClickListener(this.activity);
        // Both -1 values mean MATCH_PARENT, so the slide fills the pager.
        container.addView(i, -1, -1);
        // Only items whose channel data is ImageData get an image url and a position tag; any
        // other item gets an empty slide.
        if (item.channelData instanceof ImageData) {
            ImageData image = (ImageData) item.channelData;
            if (!TextUtils.isEmpty(image.imageUrl)) {
                i.setImageUrl(image.imageUrl);
            }
            i.setTag(position);
        }
        return i;
    }

    @Override
    public void onLoadComplete(int i, boolean more, int cacheCount) {
        synchronized (items) {
            items.clear();
            items.addAll(pageSource.getNewsList());
            activity.pageCount = items.size();
            // The page number is kept and only the total changes as more items arrive.
            activity.pageIndicator
                    .setText(String.format("%d/%d", activity.currentPosition + 1,
                            activity.pageCount));
            loading = false;
            this.activity.loadingView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The slide's resources are released before the view is removed from the pager.
        SlideViewItem item = (SlideViewItem) object;
        item.release();
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return items.size();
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
