/*
 * Finishes a header image download for the v4 header pager. When the file request reports success,
 * it calls the card's loadImage to load the cached file into the image view and its reference
 * view, using the cache key given at construction.
 */
package unnamed;

import com.android.volley.Response;
import android.widget.ImageView;

import com.wellatro.child.ui.explore.card.ExploreCardHeaderV4;

class HeaderImageLoadCallback implements Response.Listener<Void>{

    final HeaderV4PagerAdapter owner;
    final ImageView imageView;
    final ImageView refView;
    final String imageUrl;

    HeaderImageLoadCallback(HeaderV4PagerAdapter owner, ImageView imageView, ImageView refView,
                            String imageUrl) {
        this.owner = owner;
        this.imageView = imageView;
        this.refView = refView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(Void anObject) {
        ExploreCardHeaderV4.loadImage(owner.header, imageView, refView, imageUrl);
    }
}
