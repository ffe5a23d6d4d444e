/*
 * Lets the user add a message to shared content and post it as a status. onCreate reads the target
 * and share data, fills the editable title and sets a character budget from the length of the text
 * built without a message. A text watcher then calls refreshCount, which turns sending on or off.
 * onSend checks whether the account is bound for the target and starts a login first when needed,
 * and onLoginResult either sends or restores the controls.
 */
package com.wellatro.child.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.AppState;
import unnamed.UserInfo;
import unnamed.Analytics;
import unnamed.BindCallback;
import unnamed.WeiboLoginTask;
import unnamed.ShareTextBuilder;
import unnamed.ShareChannel;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.WeiboEditCallback;
import unnamed.MessageTextWatcher;
import unnamed.WeiboShareSender;
import unnamed.ShareListener2;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.TextLengthUtil;

public class WeiboEditActivity extends HipuBaseActivity
  implements BindCallback
{
  private static final String TAG = WeiboEditActivity.class.getSimpleName();
  public UserInfo account = null;
  int maxLength = 60;
  EditText messageEdit = null;
  public ProgressBar progressBar = null;
  public Button sendButton = null;
  ShareData shareData = null;
  ShareListener2 shareCallback = new WeiboEditCallback(this);
  WeiboLoginTask shareManager = null;
  /**
   * Target 0 is the only value for which onSend logs in or sends; any other target makes it go
   * back.
   */
  int target = 0;
  EditText titleEdit;
  TextView countText = null;

  public static void callRefreshCount(WeiboEditActivity activity, int length)
  {
    activity.refreshCount(length);
  }

  /**
   * Returns null when there is no share data. A non-empty message is followed by "  //". shareText,
   * when present, replaces the bracketed title, the source line and the suffix.
   */
  private String buildShareText()
  {
    String text;
    if (this.shareData == null)
    {
      text = null;
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      if (this.messageEdit != null)
      {
        String message = this.messageEdit.getText().toString();
        if (!TextUtils.isEmpty(message))
        {
          builder.append(message);
          builder.append("  //");
        }
      }
      if (this.shareData.shareText != null)
      {
        builder.append(this.shareData.shareText);
      }
      else
      {
        if (!TextUtils.isEmpty(this.shareData.title))
        {
          builder.append("【");
          // An edited title replaces the original one, while blank input after trimming keeps the
          // original.
          String title = this.titleEdit.getText().toString().trim();
          if ((TextUtils.isEmpty(title)) || (title.equals(this.shareData.title)))
            title = this.shareData.title;
          builder.append(title);
          builder.append("】");
        }
        String content = this.shareData.url;
        // Target 0 gets the Weibo channel parameter on the URL, and every other target gets the
        // Tencent one.
        if (this.target == 0)
          builder.append("\n" + ShareTextBuilder.appendChannelParam(content, ShareChannel.WEIBO));
        else
          builder.append("\n" + ShareTextBuilder.appendChannelParam(content, ShareChannel.TENCENT));
        builder.append(getString(R.string.share_from_wellatro));
      }
      text = builder.toString();
    }
    return text;
  }

  /**
   * Expects shareData to be non-null, which sendShare checks before calling. Jokes use a snapshot
   * URL built from the document id; other types use a proxy URL for imageUrl, or null when there
   * is none.
   */
  private String getShareImage()
  {
    String image;
    if (this.shareData.shareType == ShareType.SHARE_JOKE)
    {
      image = ShareTextBuilder.getWeiboSnapUrl(this.shareData.docId);
    }
    else
    {
      image = null;
      if (this.shareData.imageUrl != null)
        image = ShareTextBuilder.getImageProxyUrl(this.shareData.imageUrl);
    }
    return image;
  }

  private void hideKeyboard()
  {
    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.messageEdit.getWindowToken(), 0);
  }

  private void refreshCount(int length)
  {
    // For example, with a budget of 89 and 90 characters typed, remaining is -1 and sending is
    // disabled; at exactly 89 it is 0 and sending stays enabled.
    int remaining = this.maxLength - length;
    this.countText.setText(String.valueOf(remaining));
    if (remaining < 0)
      this.sendButton.setEnabled(false);
    else
      this.sendButton.setEnabled(true);
  }

  private void sendShare(String text)
  {
    if (this.shareData != null)
    {
      WeiboShareSender shareRequest = new WeiboShareSender(this.shareCallback);
      String image = getShareImage();
      // A non-empty image URL is posted along with the text, an empty or null one posts text only,
      // and results go to shareCallback.
      if (!TextUtils.isEmpty(image))
        shareRequest.postStatusWithUrl(text, image);
      else
        shareRequest.postStatus(text);
    }
  }

  private void startWeiboLogin()
  {
    this.shareManager = new WeiboLoginTask(this);
    this.shareManager.setCallback(this);
    this.shareManager.login(1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only request code 32973 is passed on, and only while a login task exists; super is not
    // called.
    if ((requestCode == 32973) && (this.shareManager != null))
      this.shareManager.onActivityResult(requestCode, resultCode, data);
  }

  public void onBack(View view)
  {
    onBackPressed();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    hideKeyboard();
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.pageName = "uiWeiboEdit";
    super.onCreate(savedInstanceState);
    if (this.nightMode)
    {
      if (HipuApplication.setStatusBarTransparent(this, false))
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg_nt));
    }
    else if (HipuApplication.setStatusBarTransparent(this, true))
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg));
    if (this.nightMode)
      setContentView(R.layout.share_weibo_edit_layout_night);
    else
      setContentView(R.layout.share_weibo_edit_layout);
    Intent intent = getIntent();
    this.target = intent.getIntExtra("target", 0);
    this.shareData = ((ShareData)intent.getSerializableExtra("shareData"));
    this.sendButton = ((Button)findViewById(R.id.btnSend));
    this.progressBar = ((ProgressBar)findViewById(R.id.progressbar));
    this.titleEdit = ((EditText)findViewById(R.id.defaultTitle));
    if ((this.shareData != null) && (this.shareData.title != null))
      this.titleEdit.getText().append(this.shareData.title);
    else
      this.titleEdit.setVisibility(View.GONE);
    // messageEdit is still null here, so buildShareText leaves the message out. With a base text
    // length of 100 the budget is (278 - 100) / 2 = 89, and integer division makes 101 give 88.
    this.maxLength = ((278 - TextLengthUtil.getLength(buildShareText())) / 2);
    this.countText = ((TextView)findViewById(R.id.txtCount));
    this.countText.setText(String.valueOf(this.maxLength));
    this.messageEdit = ((EditText)findViewById(R.id.weiboMessage));
    this.messageEdit.addTextChangedListener(new MessageTextWatcher(this));
    Analytics.logEvent(this, "PageWeiboEdit");
  }

  @Override
  public void onDestroy()
  {
    if (this.shareManager != null)
    {
      // The callback is replaced with null and the task reference dropped before the base
      // teardown.
      this.shareManager.setCallback((BindCallback)null);
      this.shareManager = null;
    }
    super.onDestroy();
  }

  public void onSend(View view)
  {
    // Sending is disabled at once to stop double taps; onLoginResult turns it back on after a
    // failed bind.
    this.sendButton.setEnabled(false);
    this.progressBar.setVisibility(View.VISIBLE);
    // A missing account leaves the screen instead of turning sending back on.
    this.account = AppState.getInstance().getUserInfo();
    if (this.account == null)
    {
      Logger2.warn(TAG, "Share to Weibo, find account not exist, strange issue.");
      onBack(null);
      return;
    }
    // On target 0, an unbound account starts a login and waits for onLoginResult, while a bound
    // one sends at once.
    if (!this.account.isBound(this.target))
    {
      if (this.target == 0)
        startWeiboLogin();
      else
        onBack(null);
    }
    else if (this.target == 0)
      sendShare(buildShareText());
    else
      onBack(null);
  }

  @Override
  public void onLoginResult(int result)
  {
    // The text is rebuilt here so any typed message is included. A non-zero result, or a task
    // already cleared by onDestroy, shows the failure toast and hides the progress bar.
    if ((result == 0) && (this.shareManager != null))
    {
      sendShare(buildShareText());
    }
    else
    {
      ToastUtil.showToast(R.string.bind_weibo_failed, false);
      this.sendButton.setEnabled(true);
      this.progressBar.setVisibility(View.GONE);
    }
  }
}
