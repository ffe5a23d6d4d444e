package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import unnamed.CacheUtils;
import unnamed.HeaderV4ClickListener;
import unnamed.HeaderV4PagerAdapter;
import unnamed.HeaderV4RefreshTask;

/**
 * The explore header carousel of a "header" card (its body is HeaderCarousel): like
 * ExploreCardHeader, but each page's image is downloaded once into the cache folder and shown
 * from that file.
 */
public class ExploreCardHeaderV4 extends HeaderCarousel {
    public View.OnClickListener clickListener = new HeaderV4ClickListener(this);
    /**
     * One Runnable instance is kept because removeCallbacks cancels only that same instance.
     * advanceTask() must return it every time.
     */
    final Runnable refreshTask = new HeaderV4RefreshTask(this);

    public ExploreCardHeaderV4(Context context) {
        super(context);
    }

    public ExploreCardHeaderV4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    PagerAdapter newAdapter() {
        return new HeaderV4PagerAdapter(this);
    }

    @Override
    Runnable advanceTask() {
        return refreshTask;
    }

    /** Moves to the next page (after the last back to the first) and schedules the next move. */
    public static void refreshHeader(ExploreCardHeaderV4 h) {
        h.showNext();
    }

    /** Whether the image file under this cache key has been downloaded. */
    public static boolean isCached(ExploreCardHeaderV4 h, String fileTag) {
        File file = new File(CacheUtils.getCacheDir(), fileTag);
        // A zero-length file counts as not downloaded.
        return file.isFile() && file.length() > 0;
    }

    /** Shows the cached image in the page's image and in its (invisible) sizing reference. */
    public static void loadImage(ExploreCardHeaderV4 h, ImageView image, ImageView ref, String fileTag) {
        // Decodes on the calling thread. A file that cannot be decoded leaves both views
        // unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(CacheUtils.getCacheDir(), fileTag).getPath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            // The same Bitmap goes into both views, so the reference view sizes itself just like
            // the shown image.
            ref.setImageBitmap(bitmap);
        }
    }
}
