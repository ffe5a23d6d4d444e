/*
 * Builds the pages of the v4 explore header pager, one per entry in the card's headers list. Each
 * page shows the entry's prefix, title and an image read from a local cache file. If that file is
 * absent, an ImageFileRequest downloads it to the cache path, and HeaderImageLoadCallback loads it
 * when the download is done. The entry is stored as the page's tag for the card's click listener,
 * and destroyItem removes the page view again.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.child.ui.widgets.VerticalTextView;

public class HeaderV4PagerAdapter extends PagerAdapter {

    final ExploreCardHeaderV4 header;

    public HeaderV4PagerAdapter(ExploreCardHeaderV4 header) {
        this.header = header;
    }

    @Override
    public int getCount() {
        return null == header.headers ? 0 : header.headers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int i) {
        View view = null;
        // No page is built past the last entry, and a null headers list gives zero pages.
        if (i >= getCount()) {
            return view;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (HipuApplication.getInstance().nightMode) {
            view = inflater.inflate(R.layout.explore_v4_header_image_item_night, parent, false);
        } else {
            view = inflater.inflate(R.layout.explore_v4_header_image_item, parent, false);
        }
        ImageView img = (ImageView) view.findViewById(R.id.image);
        ImageView imgRef = (ImageView) view.findViewById(R.id.image_ref);
        // Each new page registers a pre-draw listener on its reference image, tied to this
        // adapter.
        imgRef.getViewTreeObserver().addOnPreDrawListener(new HeaderV4PreDrawListener(this, imgRef));
        TextView tvPrefix = (TextView) view.findViewById(R.id.prefix);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        VerticalTextView tvTip = (VerticalTextView) view.findViewById(R.id.tip);

        ExploreHeader item = header.headers.get(i);
        if (null != item) {
            if (TextUtils.isEmpty(item.prefix)) {
                tvPrefix.setVisibility(View.GONE);
            } else {
                tvPrefix.setVisibility(View.VISIBLE);
                tvPrefix.setText(item.prefix);
            }
            tvTitle.setText(item.title);
            view.setTag(item);

            // use the cached image file if present, otherwise download it first
            String fileTag = CacheUtils.getCacheKey(item.imageUrl, 0);
            // The lookup uses the key from getCacheKey. On a miss, the download is written to
            // getCachePath for the same url, and the callback later loads the image by that same
            // key.
            if (ExploreCardHeaderV4.isCached(header, fileTag)) {
                ExploreCardHeaderV4.loadImage(header, img, imgRef, fileTag);
            } else {
                // The request object is not kept here. Its result reaches the page only through
                // the callback, which holds the page's image views.
                new ImageFileRequest(item.imageUrl,
                        new HeaderImageLoadCallback(this, img, imgRef, fileTag), null,
                        CacheUtils.getCachePath(item.imageUrl, 0));
            }
        }

        try {
            // Appends the page; the pager tracks page order itself.
            // If adding fails, it returns null with no listener attached.
            parent.addView(view);
        } catch (Exception e) {
            return null;
        }
        view.setOnClickListener(header.clickListener);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
