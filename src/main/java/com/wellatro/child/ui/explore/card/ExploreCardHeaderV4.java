package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beibei.zaojiao.cn.R;

import java.io.File;
import java.util.LinkedList;

import unnamed.CacheUtils;
import unnamed.ExploreHeader;
import unnamed.HeaderV4ClickListener;
import unnamed.HeaderV4PagerAdapter;
import unnamed.HeaderV4RefreshTask;

/**
 * The explore header carousel of a "header" card: like ExploreCardHeader, but each page's image
 * is downloaded once into the cache folder and shown from that file.
 */
public class ExploreCardHeaderV4 extends LinearLayout {
    static final long SWITCH_INTERVAL = 5000;

    public LinkedList<ExploreHeader> headers = null;
    public View.OnClickListener clickListener = new HeaderV4ClickListener(this);
    ViewPager pager = null;
    final Runnable refreshTask = new HeaderV4RefreshTask(this);

    public ExploreCardHeaderV4(Context context) {
        super(context);
    }

    public ExploreCardHeaderV4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new list rebuilds the pages; the same list again leaves them as they are. */
    public void setData(LinkedList<ExploreHeader> data) {
        if (pager != null && data == headers) {
            return;
        }
        headers = data;
        pager = (ViewPager) findViewById(R.id.header_pager);
        // every page stays, because the pager adapter adds pages and never removes them
        pager.setOffscreenPageLimit(Math.max(1, headers == null ? 0 : headers.size()));
        pager.setAdapter(new HeaderV4PagerAdapter(this));
        restartTimer();
    }

    /** Moves to the next page (after the last back to the first) and schedules the next move. */
    public static void refreshHeader(ExploreCardHeaderV4 h) {
        int count = h.headers == null ? 0 : h.headers.size();
        if (h.pager != null && count > 1) {
            h.pager.setCurrentItem((h.pager.getCurrentItem() + 1) % count, true);
        }
        h.restartTimer();
    }

    /** Whether the image file under this cache key has been downloaded. */
    public static boolean isCached(ExploreCardHeaderV4 h, String fileTag) {
        File file = new File(CacheUtils.getCacheDir(), fileTag);
        return file.isFile() && file.length() > 0;
    }

    /** Shows the cached image in the page's image and in its (invisible) sizing reference. */
    public static void loadImage(ExploreCardHeaderV4 h, ImageView image, ImageView ref, String fileTag) {
        Bitmap bitmap = BitmapFactory.decodeFile(new File(CacheUtils.getCacheDir(), fileTag).getPath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            ref.setImageBitmap(bitmap);
        }
    }

    void restartTimer() {
        removeCallbacks(refreshTask);
        if (headers != null && headers.size() > 1) {
            postDelayed(refreshTask, SWITCH_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }
}
