/*
 * Shows an animated GIF full screen. onCreate reads the "gif_url" extra, and loadGif maps it to a
 * cache file path. A cached file is shown at once; otherwise a GifDownloadTask gets the URL and
 * target path. The static showGif(GifPlayerActivity) lets outside classes trigger the private
 * display step. showGif decodes the file, sizes the view to the screen with a 40 scaled-pixel
 * margin and starts the animation. Tapping the background closes the screen, and the play button
 * runs showGif again.
 */
package com.wellatro.child.ui.content;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.CircleProgress;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

import pl.droidsonroids.gif.GifImageView;

import unnamed.Analytics;
import unnamed.CacheUtils;
import unnamed.GifDownloadTask;
import unnamed.GifDrawableLite;
import unnamed.Logger2;
import unnamed.ThreadPoolManager;

public class GifPlayerActivity extends HipuBaseActivity implements View.OnClickListener {

  public GifImageView gifView = null;
  ImageButton playButton = null;
  String gifUrl = null;
  String gifPath = null;
  public CircleProgress progress = null;
  TextView parseProgress = null;
  GifDownloadTask parseTask = null;
  boolean exiting = false;
  /**
   * True only when loadGif found the file already cached.
   */
  boolean gifReady = false;
  String parsingText = null;

  // Static access to showGif() for helper classes.
  public static void showGif(GifPlayerActivity activity) {
    activity.showGif();
  }

  private void loadGif() {
    parsingText = getString(R.string.parsing_in_progress);
    progress.setVisibility(View.VISIBLE);

    // For http URLs the cache path is keyed on the "url" query parameter, while the download task
    // still receives the full gifUrl.
    String url = gifUrl;
    if (url.startsWith("http")) {
      Uri uri = Uri.parse(gifUrl);
      url = uri.getQueryParameter("url");
    }
    gifPath = CacheUtils.getCachePath(url, 6);
    Logger2.debug("GifPlayerActivity", "gif file: " + gifPath);
    try {
      // Try open local file.
      if (new File(gifPath).exists()) {
        gifReady = true;
        showGif();
        return;
      }
    } catch (Exception e) {
    }
    parseTask = new GifDownloadTask(this);
    // Above API 10 the task runs on the shared pool; a rejection is only logged, so nothing
    // downloads and the spinner stays visible.
    if (Build.VERSION.SDK_INT > 10) {
      try {
        parseTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), this.gifUrl, gifPath);
      } catch (RejectedExecutionException e) {
        Logger2.error("GifPlayerActivity", "** AsyncTask Reject Execution occur.");
      }
    } else {
      parseTask.execute(this.gifUrl, gifPath);
      Logger2.error("***", "url = " + this.gifUrl);
    }
  }

  /**
   * Example: screen 1080x1920, scaledDensity 3, margin 120, screenRatio 1920/960 = 2.0. A 400 wide
   * by 300 high image has ratio 0.75, which is not above 2.0, so width = 960 and height =
   * 300*1080/400 = 810. A decode failure hides the spinner and shows loading_failed.
   */
  private void showGif() {
    try {
      progress.setVisibility(View.GONE);
      GifDrawableLite drawable = new GifDrawableLite(gifPath);
      gifView.setImageDrawable(drawable);

      // Resize the view.
      ViewGroup.LayoutParams layout = gifView.getLayoutParams();
      int imageHeight = drawable.getMinimumHeight();
      int imageWidth = drawable.getMinimumWidth();
      DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
      float aspectRatio = imageHeight * 1.0f / imageWidth;
      float screenRatio = dm.heightPixels * 1.0f
          / ((float) dm.widthPixels - 40.0f * dm.scaledDensity);
      if (aspectRatio > screenRatio) {
        layout.height = (int) (dm.heightPixels - 40.0f * dm.scaledDensity);
        layout.width = imageWidth * dm.heightPixels / imageHeight;
      } else {
        layout.width = (int) (dm.widthPixels - 40.0f * dm.scaledDensity);
        layout.height = imageHeight * dm.widthPixels / imageWidth;
      }
      gifView.setLayoutParams(layout);
      // FIT_XY stretches the frames to exactly the computed bounds.
      gifView.setScaleType(ImageView.ScaleType.FIT_XY);
      drawable.start();
    } catch (IOException e) {
      parseProgress.setText(R.string.loading_failed);
      parseProgress.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    exiting = true;
    overridePendingTransition(0, R.anim.fade_out);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.rootView) {
      onBackPressed();
    } else if (view.getId() == R.id.btnPlay) {
      showGif();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageName = "pageGifPlayer";
    setContentView(R.layout.gif_player_layout);
    gifView = (GifImageView) findViewById(R.id.gif);
    playButton = (ImageButton) findViewById(R.id.btnPlay);
    progress = (CircleProgress) findViewById(R.id.progress);
    parseProgress = (TextView) findViewById(R.id.parseProgress);
    findViewById(R.id.rootView).setOnClickListener(this);
    playButton.setOnClickListener(this);
    gifUrl = getIntent().getStringExtra("gif_url");
    loadGif();

    Analytics.logEvent(this, pageName);
  }
}
