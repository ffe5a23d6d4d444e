/*
 * Supplies the pages of the explore header carousel, one per entry in the card's headers list.
 * Each page is inflated in night or day form and filled with the entry's prefix, title, image and
 * tip. It is then tagged with the entry for the card's click listener and added to the pager.
 * destroyItem removes the page view again.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.explore.card.ExploreCardHeader;
import com.wellatro.child.ui.widgets.VerticalTextView;

public class HeaderPagerAdapter extends PagerAdapter {

    final ExploreCardHeader header;

    public HeaderPagerAdapter(ExploreCardHeader header) {
        this.header = header;
    }

    @Override
    public int getCount() {
        // A null headers list counts as zero pages.
        return null == header.headers ? 0 : header.headers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int i) {
        View view = null;
        // No page is built for a position past the last entry.
        if (i >= getCount()) {
            return view;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (HipuApplication.getInstance().nightMode) {
            view = inflater.inflate(R.layout.explore_v3_header_image_item_night, parent, false);
        } else {
            view = inflater.inflate(R.layout.explore_v3_header_image_item, parent, false);
        }
        YdNetworkImageView img = (YdNetworkImageView) view.findViewById(R.id.image);
        TextView tvPrefix = (TextView) view.findViewById(R.id.prefix);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        VerticalTextView tvTip = (VerticalTextView) view.findViewById(R.id.tip);

        ExploreHeader item = header.headers.get(i);
        // A null entry still yields a page, but with default texts and no tag.
        if (null != item) {
            // An empty prefix or tip is hidden rather than left as a blank view.
            if (TextUtils.isEmpty(item.prefix)) {
                tvPrefix.setVisibility(View.GONE);
            } else {
                tvPrefix.setVisibility(View.VISIBLE);
                tvPrefix.setText(item.prefix);
            }
            tvTitle.setText(item.title);
            // The tag carries the entry, so the page's click handler can tell where to go.
            view.setTag(item);
            img.setImageUrl(item.imageUrl, 0, false);
            if (TextUtils.isEmpty(item.tip)) {
                tvTip.setVisibility(View.GONE);
            } else {
                tvTip.setText(item.tip);
                tvTip.setVisibility(View.VISIBLE);
            }
        }

        try {
            // Appends the page; the pager tracks page order itself.
            // If adding fails, it returns null and the page gets no click listener.
            parent.addView(view);
        } catch (Exception e) {
            return null;
        }
        view.setOnClickListener(header.clickListener);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it is removed directly.
        container.removeView((View) object);
    }
}
