/*
 * Builds one page of the slide viewer: a GestureImageView that fills the frame, with a centered
 * horizontal progress bar on top. setImageUrl maps the URL to a file in the app cache directory.
 * If that file exists, it is decoded at once; otherwise an ImageLoadTask is started with the URL
 * and that path. release cancels that task and drops the shown drawable. prepare resets the flags
 * and the bar before the view is reused. showImage is static, so code holding only the item can
 * decode a finished file into it.
 */
package com.wellatro.child.ui.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellatro.child.ui.pinch2zoom.GestureImageView;

import java.io.File;

import unnamed.ImageLoadTask;

/**
 * One page of the slide viewer: a zoomable image, downloaded to the cache with a progress bar.
 */
public class SlideViewItem extends FrameLayout {

    public String imagePath;
    public ProgressBar progressBar;
    /**
     * Reset to false by prepare; this class never sets it to true.
     */
    public boolean progressHidden;
    /**
     * True once the image came from the cache; prepare clears it.
     */
    public boolean imageLoaded;
    private final GestureImageView imageView;
    private ImageLoadTask loadTask;

    public SlideViewItem(Context context) {
        super(context);
        imageView = new GestureImageView(context);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A range of 0–100, so progress is set as a percentage.
        progressBar.setMax(100);
        // 160 dp wide in pixels: at density 2.0 that is 320 px. The height wraps, and the bar is
        // centered.
        LayoutParams lp = new LayoutParams((int) (160 * getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, lp);
    }

    /** Shows the page empty, its progress bar at 0. */
    public void prepare() {
        imageLoaded = false;
        progressHidden = false;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public GestureImageView getImageView() {
        return imageView;
    }

    /** Shows the image at url: from the cache, else once downloaded to it. */
    public void setImageUrl(String url) {
        // The same URL always gives the same file name. toHexString prints the hash unsigned, so a
        // hash of -1 gives "slide_ffffffff" with no minus sign.
        imagePath = new File(getContext().getCacheDir(), "slide_" + Integer.toHexString(url.hashCode())).getPath();
        if (new File(imagePath).exists()) {
            progressBar.setVisibility(View.GONE);
            imageLoaded = true;
            showImage(this, imagePath);
            return;
        }
        loadTask = new ImageLoadTask(this);
        // The thread pool lets several pages load at once instead of waiting on AsyncTask's
        // default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, imagePath);
    }

    /** Stops a download and lets the image go. */
    public void release() {
        if (loadTask != null) {
            // true interrupts the task's thread if it is already running; the field is cleared so
            // a second release does nothing.
            loadTask.cancel(true);
            loadTask = null;
        }
        imageView.setImageDrawable(null);
    }

    public static void showImage(SlideViewItem item, String path) {
        // decodeFile returns null for a missing or unreadable file; then the view keeps whatever
        // it showed before.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            item.imageView.setImageBitmap(bitmap);
        }
    }
}
