/*
 * Shows a panel that slides up from the bottom over an article, where the reader can pick one of
 * four font sizes, flip night mode, or report the article as disliked. start() packs the article's
 * identifiers into the launching Intent, and onCreate reads them back and paints the buttons from
 * the application-wide font size and night mode. Font taps set pendingFontSize and then go through
 * applyFontSize, which stores the size in the application object and preferences and broadcasts
 * the change. The night toggle and every dislike path close the panel with RESULT_OK and an extra,
 * "nightModeChanged" or "delete", that tells the caller what happened.
 */
package com.wellatro.child.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.AppState;
import unnamed.Article;
import unnamed.DislikeRequest;
import unnamed.DocumentStore;
import unnamed.Analytics;
import unnamed.ToastUtil;
import unnamed.PrefUtil;

public class FontOptionDialog extends HipuBaseActivity {
  private String docId;
  private String channelId;
  private int sourceType;
  private int displayType;
  private String logMeta;

  /**
   * Night mode as read once in onCreate; it picks the layout and every color and drawable used by
   * updateFontButton while this panel is open.
   */
  boolean nightMode3 = false;
  /**
   * Size currently applied, 0 (small) to 3 (super large); applyFontSize compares against it so a
   * repeated tap on the same size is skipped.
   */
  int fontSize = 0;

  /**
   * Snapshot of night mode at creation; onClickToggle always inverts this value, not the current
   * one.
   */
  boolean initialNightMode = false;
  /**
   * Set by each click handler just before applyFontSize, which repaints the buttons from it.
   */
  int pendingFontSize = 0;
  boolean nightModeToggled = false;

  /**
   * Returns without launching when the activity is gone or finishing, or the article is null;
   * requestCode comes back to the caller's onActivityResult with the result set by onClickToggle
   * or submitDislike.
   */
  public static void start(Activity activity, Article article, int requestCode, int sourceType) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    if (article == null) {
      return;
    }
    Intent intent = new Intent(activity, FontOptionDialog.class);
    intent.putExtra("docId", article.docId);
    intent.putExtra("channelId", article.channelId);
    intent.putExtra("sourceType", sourceType);
    intent.putExtra("displayType", article.displayType);
    intent.putExtra("log_meta", article.logMeta);
    activity.startActivityForResult(intent, requestCode);
    // Slide-in pairs with the slide-out used by onBackPressed, onCancel and onPause.
    activity.overridePendingTransition(R.anim.slide_in_from_bot, 0);
  }

  /**
   * The end buttons txtFont0 and txtFont3 get left and right backgrounds, and any other id gets
   * the middle one. Selected buttons use the "_h" drawables in both modes, and unselected ones use
   * "_nt" in night mode. Text is title_black_night in night mode either way; in day mode it is
   * panel_bg when selected and title_black otherwise.
   */
  private void updateFontButton(TextView textView, boolean selected) {
    Resources res = getResources();
    int id = textView.getId();
    if (selected) {
      if (id == R.id.txtFont0) {
        textView.setBackgroundResource(R.drawable.article_more_font_left_h);
      } else if (id == R.id.txtFont3) {
        textView.setBackgroundResource(R.drawable.article_more_font_right_h);
      } else {
        textView.setBackgroundResource(R.drawable.article_more_font_middle_h);
      }
      if (nightMode3) {
        textView.setTextColor(res.getColor(R.color.title_black_night));
      } else {
        textView.setTextColor(res.getColor(R.color.panel_bg));
      }
    } else {
      if (nightMode3) {
        if (id == R.id.txtFont0) {
          textView.setBackgroundResource(R.drawable.article_more_font_left_nt);
        } else if (id == R.id.txtFont3) {
          textView.setBackgroundResource(R.drawable.article_more_font_right_nt);

        } else {
          textView.setBackgroundResource(R.drawable.article_more_font_middle_nt);
        }
        textView.setTextColor(res.getColor(R.color.title_black_night));
      } else {
        if (id == R.id.txtFont0) {
          textView.setBackgroundResource(R.drawable.article_more_font_left);
        } else if (id == R.id.txtFont3) {
          textView.setBackgroundResource(R.drawable.article_more_font_right);
        } else {
          textView.setBackgroundResource(R.drawable.article_more_font_middle);
        }
        textView.setTextColor(res.getColor(R.color.title_black));
      }
    }
  }

  private void updateNightToggle(boolean nightMode) {
    ImageView toggle = (ImageView) findViewById(R.id.nightModeToggle);
    if (nightMode) {
      toggle.setImageResource(R.drawable.sync_on);
    } else {
      toggle.setImageResource(R.drawable.sync_off);
    }
  }

  /**
   * Example: current size 1, user taps large: pending 2 differs from 1, so txtFont2 is
   * highlighted, the application object and "font_size" become 2, fontSize becomes 2, and the
   * broadcast goes out. The UI follows pendingFontSize while storage follows the argument; every
   * caller passes the same value to both.
   */
  private void applyFontSize(int fontSize) {
    if (pendingFontSize != this.fontSize) {
      // Update UI.
      updateFontButtons(pendingFontSize);

      // Update font size.
      HipuApplication.getInstance().fontSize = fontSize;
      PrefUtil.putInt("font_size", fontSize);
      // Recording the new size makes a second tap on the same button a no-op.
      this.fontSize = pendingFontSize;
      Intent intent = new Intent();
      // The broadcast carries no extras, so receivers must read the size from the application
      // object or preferences.
      intent.setAction("com.wellatro.child.news_activity.font_size_changed");
      sendBroadcast(intent);
    }
  }

  /**
   * Exactly one button is highlighted for sizes 0 to 3; any other value leaves all four
   * unselected.
   */
  private void updateFontButtons(int fontSize) {
    TextView btnFont0 = (TextView) findViewById(R.id.txtFont0);
    TextView btnFont1 = (TextView) findViewById(R.id.txtFont1);
    TextView btnFont2 = (TextView) findViewById(R.id.txtFont2);
    TextView btnFont3 = (TextView) findViewById(R.id.txtFont3);
    updateFontButton(btnFont0, fontSize == 0);
    updateFontButton(btnFont1, fontSize == 1);
    updateFontButton(btnFont2, fontSize == 2);
    updateFontButton(btnFont3, fontSize == 3);
  }

  /**
   * Sends the dislike request with the given option code, marks the document disliked, logs it,
   * records it as pendingDislikedDocId, deletes it from the local store by displayType, then
   * closes with "delete" true. Codes come from noInterestReport (1), fakeInfoReport (16), or the
   * feedback screen's "option" extra (-1 when absent).
   */
  public void submitDislike(int option) {
    if (!HipuApplication.getInstance().isConnected()) {
      ToastUtil.showToast(R.string.network_error, false);
    }
    DislikeRequest request = new DislikeRequest(null);
    request.setParams(docId, channelId, sourceType, option, true, null, logMeta);
    addListener(request);
    request.dispatch();
    AppState.getInstance().markDisliked(docId);
    Analytics.logDislike(this, docId, channelId, "newsContentView", option, null);
    HipuApplication.getInstance().pendingDislikedDocId = docId;
    DocumentStore.deleteDoc(docId, displayType);
    Intent intent = new Intent();
    intent.putExtra("delete", true);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Opens the detailed feedback screen under request code 102; the dislike is sent only later,
   * from onActivityResult.
   */
  public void detailReport(View view) {
    Intent intent = new Intent(this, DocFeedbackActivity.class);
    intent.putExtra("docId", docId);
    intent.putExtra("channelId", channelId);
    startActivityForResult(intent, 102);
    Analytics.logEvent(this, "clickDislikeInDoc");
  }

  public void fakeInfoReport(View view) {
    ToastUtil.showToast(R.string.feedback_thanks_tip, true);
    Analytics.logEvent(this, "clickDislikeInDoc");
    submitDislike(16);
  }

  public void noInterestReport(View view) {
    ToastUtil.showToast(R.string.feedback_dislike_tip, true);
    Analytics.logEvent(this, "clickDislikeInDoc");
    submitDislike(1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK with data from the feedback screen leads to a dislike; a cancelled screen
    // leaves this panel open.
    if (requestCode == 102 && resultCode == RESULT_OK
        && data != null) {
      submitDislike(data.getIntExtra("option", -1));
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
  }

  public void onCancel(View view) {
    finish();
    overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
  }

  public void onClickLarge(View view) {
    pendingFontSize = 2;
    applyFontSize(2);
  }

  public void onClickMiddle(View view) {
    pendingFontSize = 1;
    applyFontSize(1);
  }

  public void onClickSLarge(View view) {
    pendingFontSize = 3;
    applyFontSize(3);
  }

  public void onClickSmall(View view) {
    pendingFontSize = 0;
    applyFontSize(0);
  }

  /**
   * Stores the inverted night mode in the application object and the "nightMode" preference, flips
   * nightModeToggledInArticle, and closes with nightModeChanged=1 so the caller can re-theme.
   */
  public void onClickToggle(View view) {
    // Update UI
    nightModeToggled = !initialNightMode;
    updateNightToggle(nightModeToggled);

    // Update preference.
    HipuApplication.getInstance().nightMode = nightModeToggled;
    HipuApplication.getInstance().nightModeToggledInArticle = !HipuApplication.getInstance().nightModeToggledInArticle;
    PrefUtil.putBoolean("nightMode", HipuApplication.getInstance().nightMode);
    Intent intent = new Intent();
    intent.putExtra("nightModeChanged", 1);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    pageName = "uiFontOption";
    super.onCreate(savedInstanceState);
    showDimOverlay = false;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The layout is chosen before any findViewById, so both layouts must hold the same button ids.
    nightMode3 = HipuApplication.getInstance().nightMode;
    if (nightMode3) {
      setContentView(R.layout.news_font_setting_dlg_night);
    } else {
      setContentView(R.layout.news_font_setting_dlg);
    }
    fontSize = HipuApplication.getInstance()
        .fontSize;
    initialNightMode = nightMode3;
    updateFontButtons(fontSize);
    updateNightToggle(initialNightMode);

    // On screens narrower than 481 pixels the label text is replaced with the font_name string.
    if (HipuApplication.getInstance().getDisplayMetrics().widthPixels < 481) {
      ((TextView) findViewById(R.id.fontLabel)).setText(getString(R.string.font_name));
    }

    Intent intent = getIntent();
    // A "close" extra finishes at once without reading the article extras; onNewIntent handles the
    // same extra when an existing instance is reused.
    if (intent.getBooleanExtra("close", false)) {
      finish();
    } else {
      docId = intent.getStringExtra("docId");
      channelId = intent.getStringExtra("channelId");
      // Missing extras give sourceType -1 and displayType 0.
      sourceType = intent.getIntExtra("sourceType", -1);
      displayType = intent.getIntExtra("displayType", 0);
      logMeta = intent.getStringExtra("log_meta");
      Analytics.logEvent(this, "PageFontOptionDialog");
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent.getBooleanExtra("close", false)) {
      finish();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Applying the slide-out here also covers closes through finish() in the toggle and dislike
    // paths.
    overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
  }
}
