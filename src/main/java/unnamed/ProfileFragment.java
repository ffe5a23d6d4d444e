package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.push.GetuiPushReceiver;
import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.guide.NormalLoginActivity;
import com.wellatro.child.ui.message.MessageCenterFragmentActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.offline.OfflineDownloadActivity;
import com.wellatro.child.ui.offline.OfflineDownloadService;
import com.wellatro.child.ui.settings.AppRecommendationActivity;
import com.wellatro.child.ui.settings.FavoriteSearchActivity;
import com.wellatro.child.ui.settings.FeedbackMessageActivity;
import com.wellatro.child.ui.settings.HuoDongActivity;
import com.wellatro.child.ui.settings.ProfilePageActivity;
import com.wellatro.child.ui.settings.PushNewsListActivity;
import com.wellatro.child.ui.settings.ReadingHistoryActivity;
import com.wellatro.child.ui.settings.SettingsActivity;
import com.wellatro.child.ui.widgets.OfflineProgressView;

import java.io.File;

/**
 * Profile tab, showing account info, menu entries with unread flags, and offline download progress
 * through a bound OfflineDownloadService.
 */
public class ProfileFragment extends BaseFragment implements
    View.OnClickListener, DownloadCallback {

  private static final String TAG = ProfileFragment.class.getSimpleName();

  View rootView = null;
  ImageView profileImage = null;
  TextView nameText = null;
  TextView offlineText = null;
  ImageView nightIcon = null;
  OfflineProgressView offlineProgress = null;
  String avatarUrl = null;
  ProgressBar loadingProgress = null;
  AccountDialog pendingLogin = null;
  ImageView messageFlag = null;
  TextView nightText = null;
  ImageView pushFlag = null;
  ImageView activityFlag = null;
  TextView activityNameText = null;
  Button wemediaButton = null;
  int userId = -1;
  private BindCallback loginCallback = new ProfileLoginCallback(this);
  OfflineDownloadService downloadService = null;
  ServiceConnection serviceConnection = new ProfileServiceConnection(this);
  RelativeLayout feedbackLayout;


  /**
   * Any dot already stored in the tag is removed first, so repeated calls never stack more than
   * one dot on the layout.
   */
  private void showRedDot(RelativeLayout layout) {
    removeRedDot(layout);
    ImageView red = new ImageView(getActivity());
    red.setImageResource(R.drawable.red_dot);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.RIGHT_OF, R.id.icon_feedback);
    // 20dp top margin converted to pixels, e.g. 60px at density 3.0.
    params.setMargins(0, (int) (20.0F * HipuApplication.getInstance().getDisplayMetrics().density), 0, 0);
    layout.addView(red, params);
    // The tag keeps the dot so removeRedDot can find it again.
    layout.setTag(red);
  }

  private void loadAvatar(String url) {
    // The cache path comes from the avatarUrl field, not from the url argument, so avatarUrl has
    // to be set before this is called.
    String path = CacheUtils.getCachePath(avatarUrl, 0);
    new ImageFileRequest(url, new AvatarRequestListener(ProfileFragment.this), null, path);
  }

  private void bindViews() {
    rootView.findViewById(R.id.line_favorite).setOnClickListener(this);
    rootView.findViewById(R.id.line_push).setOnClickListener(this);
    rootView.findViewById(R.id.line_message).setOnClickListener(this);
    rootView.findViewById(R.id.line_history).setOnClickListener(this);
    rootView.findViewById(R.id.line_activity).setOnClickListener(this);
    rootView.findViewById(R.id.line_recommend).setOnClickListener(this);
    rootView.findViewById(R.id.btn_offline).setOnClickListener(this);
    rootView.findViewById(R.id.btn_night).setOnClickListener(this);
    rootView.findViewById(R.id.btn_settings).setOnClickListener(this);
    rootView.findViewById(R.id.btn_login).setOnClickListener(this);
    feedbackLayout = (RelativeLayout)rootView.findViewById(R.id.btn_feedback);
    feedbackLayout.setOnClickListener(this);
    nightIcon = (ImageView) rootView.findViewById(R.id.icon_night);
    profileImage = (ImageView) rootView.findViewById(R.id.img_profile);
    nameText = (TextView) rootView.findViewById(R.id.txt_name);
    loadingProgress = (ProgressBar) rootView.findViewById(R.id.progress);
    offlineProgress = (OfflineProgressView) rootView.findViewById(R.id.icon_offline);
    offlineText = (TextView) rootView.findViewById(R.id.txt_offline);
    pushFlag = (ImageView) rootView.findViewById(R.id.flagPushIcon);
    messageFlag = (ImageView) rootView.findViewById(R.id.flagMessageIcon);
    nightText = (TextView) rootView.findViewById(R.id.txt_night);
    activityFlag = (ImageView) rootView.findViewById(R.id.flagActivityIcon);
    activityNameText = (TextView) rootView.findViewById(R.id.activity_name);
    wemediaButton = (Button) rootView.findViewById(R.id.btnWemedia);
    wemediaButton.setOnClickListener(this);

    // Runs only after every view field is assigned, since refreshProfile writes to nameText,
    // profileImage and wemediaButton.
    refreshProfile();
  }

  /**
   * Does nothing unless showRedDot stored an ImageView in the tag.
   */
  private void removeRedDot(RelativeLayout layout) {
    Object obj = layout.getTag();
    if (obj instanceof ImageView) {
      layout.removeView((View) obj);
      layout.setTag(null);
    }
  }

  private void openMessageCenter() {
    Intent intent = new Intent(getActivity(), MessageCenterFragmentActivity.class);
    startActivity(intent);
    Analytics.logEvent("profileV2Message");
  }


  /**
   * Nothing is updated when there is no current user.
   */
  final void refreshProfile() {
    boolean refreshDefault = true;

    UserInfo userInfo = AppState.getInstance().getUserInfo();
    if (userInfo != null) {
      // guest accounts carry the "HG_" prefix
      if (userInfo.userName != null && userInfo.userName.startsWith("HG_")) {
        nameText.setText(R.string.guest);
      } else {
        nameText.setText(userInfo.nickName);

        if (!TextUtils.isEmpty(userInfo.profileImageUrl)) {
          avatarUrl = userInfo.profileImageUrl;

          boolean needDownload = true;
          Bitmap bmp = null;
          String path = CacheUtils.getCachePath(avatarUrl, 0);
          File avatar = new File(path);
          try {
            // When the cached file exists it is decoded and never downloaded again, so a file that
            // fails to decode returns on every refresh until it is replaced.
            if (avatar.exists()) {
              needDownload = false;
              bmp = BitmapFactory.decodeFile(path);
            }
            if (needDownload) {
              loadAvatar(userInfo.profileImageUrl);
            }
            if (bmp == null) { // still downloading or cannot decode the file
              // Returning here leaves the old image in place and also skips the wemedia button
              // update below.
              return;
            }
          } catch (Exception e) {
            // A cached file that makes decoding throw is deleted, so the next refresh downloads it
            // again.
            avatar.delete();
            return;
          }
          bmp = ImageUtil.createAvatarBitmap(bmp);
          profileImage.setImageBitmap(bmp);

          refreshDefault = false;
        }
      }
      // Guest users, and users without an image URL, get the default avatar for the current build.
      if (refreshDefault) {
        if (PushConfig.isXiaomiBuild
) {
          profileImage.setImageResource(R.drawable.profile_xiaomi_default);
        } else {
          profileImage.setImageResource(R.drawable.profile_default);
        }
      }

      if (userInfo != null && userInfo.isWemediaAccount()) {
        wemediaButton.setVisibility(View.VISIBLE);
      } else {
        wemediaButton.setVisibility(View.GONE);

      }
    }
  }

  private void handleLogin() {
    UserInfo userInfo = AppState.getInstance().getUserInfo();
    // The user id is recorded before login starts so that ProfileLoginCallback can tell whether
    // the account changed.
    userId = userInfo.userId;
    if (!TextUtils.isEmpty(userInfo.userName) && userInfo.userName.startsWith("HG_")) {
      if (PushConfig.isXiaomiBuild
) {
        loadingProgress.setVisibility(View.VISIBLE);
        onXiaomiLogin();
        Analytics.logEvent(getActivity(), "xiaomiLogin", "pageNaviProfile");
      } else {
        startLogin();
        Analytics.logEvent(getActivity(), "profileLogin", "pageNaviProfile");
      }
    } else {
      // open the profile page
      Intent intent = new Intent(getActivity(), ProfilePageActivity.class);
      intent.putExtra("hideExtraOption", true);
      startActivity(intent);
      getActivity().overridePendingTransition(R.anim.slide_in_right,
          R.anim.stay);
    }
  }

  private void startLogin() {
    Intent intent = new Intent(getActivity(), NormalLoginActivity.class);
    // Request code 101 has to match the check in onActivityResult.
    startActivityForResult(intent, 101);
  }

  private void toggleNightMode() {
    FragmentActivity activity = this.getActivity();
    if (activity instanceof NavibarHomeActivity) {
      ((NavibarHomeActivity) activity).toggleNightMode();
    }
    Analytics.logEvent("nightModeSwitch");
  }

  private void openOfflineDownload() {
    Intent intent = new Intent(getActivity(),
        OfflineDownloadActivity.class);
    getActivity().startActivity(intent);
    getActivity().overridePendingTransition(R.anim.slide_in_right,
        R.anim.stay);
  }

  @Override
  public void onDownloadComplete() {
    String hint = getString(R.string.offline_download_complete);
    ToastUtil.showToast(hint, false);
  }

  @Override
  public void onDownloadError(int ec, String em) {
    ToastUtil.showToast(em, false);
  }

  @Override
  public void onDownloadProgress(String channelName, int progress) {
    // Only progress for the "tp" channel moves the icon.
    if ("tp".equalsIgnoreCase(channelName)) {
      offlineProgress.setProgress(progress);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
      // Push and alarm setup is redone only when the login screen reports that the account
      // changed.
      if(intent != null && intent.getBooleanExtra("AccountChanged", false)){
        refreshProfile();
		HipuApplication.getInstance().bindXiaomiPush();
        HipuApplication.getInstance().scheduleDailyAlarm();
        GetuiPushReceiver.bindPush();
        HipuApplication.getInstance().initPushAgent();
      }
    }
  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    int id = v.getId();

	  if (id == R.id.line_favorite) {
      intent = new Intent(getActivity(), FavoriteSearchActivity.class);
      Analytics.logEvent("profileV2Favorite");

    } else if (id == R.id.line_recommend) {
      intent = new Intent(getActivity(),
          AppRecommendationActivity.class);
      Analytics.logEvent("profileV2AppRec");
    } else if (id == R.id.line_push) {
      pushFlag.setVisibility(View.GONE);
      intent = new Intent(getActivity(), PushNewsListActivity.class);
      Analytics.logEvent("profileV2Push");

    } else if (id == R.id.line_message) {
      messageFlag.setVisibility(View.GONE);
      openMessageCenter();

    } else if (id == R.id.line_history) {
      intent = new Intent(getActivity(), ReadingHistoryActivity.class);
      Analytics.logEvent("profileV2History");

    } else if (id == R.id.btn_night) {
      toggleNightMode();

    } else if (id == R.id.btn_offline) {
      openOfflineDownload();

    } else if (id == R.id.btn_settings) {
      intent = new Intent(getActivity(), SettingsActivity.class);

    } else if (id == R.id.btn_login) {
      handleLogin();

    } else if (id == R.id.line_activity) {
      String url = ActivityPromoManager.getInstance().getActivityUrl();
      // URLs that are empty or shorter than 8 characters are refused, and the toast is shown only
      // when no activity is counted.
      if (TextUtils.isEmpty(url) || url.length() < 8) {
        Logger2.debug(TAG, "Invalid activity page url");
        if (DeviceState.getInstance().getActivityCount() < 1) {
          ToastUtil.showToast(R.string.no_activity, false);
        }
        return;
      }
      intent = new Intent(getActivity(), HuoDongActivity.class);
      intent.putExtra("url", url);
      // Clears the count that onResume uses to show the activity flag.
      DeviceState.getInstance().setActivityCount(0);
      ActivityPromoManager.getInstance().markActivityOpened();

    } else if(id == R.id.btn_feedback) {
      FeedbackMessageActivity.launch(getActivity());
      RedDotManager.getInstance().clearFeedbackDot();

    }
    else if (id == R.id.btnWemedia) {
      intent = new Intent(getActivity(), HipuWebViewActivity.class);

      String sid = AppState.getInstance().getCookie();
      if (sid != null) {
        // Strips a leading "JSESSIONID=" so that only the bare id goes into the query; if no
        // cookie exists, format writes "null".
        String PREFIX = "JSESSIONID=";
        if (sid.startsWith(PREFIX)) {
          sid = sid.substring(PREFIX.length());
        }
      }

      String url = String.format("https://www.media-portal.example/mp?sid=%s&f=android", sid);
      Logger2.debug(TAG, "open wemedia page");
      intent.putExtra("url", url);
      startActivity(intent);
      // Returns early so the shared slide transition below is not used.
      return;
    }

    if (intent != null) {
      startActivity(intent);
      getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }
  }

  public void onXiaomiLogin() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    pageName = "uiNaviProfile";

    // Content padding is zero when the status bar can be made transparent, and equal to the status
    // bar height otherwise. Both night-mode branches do the same thing.
    if (Build.VERSION.SDK_INT > 14
            && !StatusBarUtil.hasSmartBar()) {
      Activity activity = getActivity();
      if (HipuApplication.getInstance().nightMode) {
        if (HipuApplication.setStatusBarTransparent(getActivity(), false)) {
          activity.getWindow().getDecorView()
                  .findViewById(android.R.id.content)
                  .setPadding(0, 0, 0, 0);
        } else {
          int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
          activity.getWindow().getDecorView()
                  .findViewById(android.R.id.content)
                  .setPadding(0, statusBarHeight, 0, 0);
        }
      } else {
        if (HipuApplication.setStatusBarTransparent(getActivity(), false)) {
          activity.getWindow().getDecorView()
                  .findViewById(android.R.id.content)
                  .setPadding(0, 0, 0, 0);
        } else {
          int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
          activity.getWindow().getDecorView()
                  .findViewById(android.R.id.content)
                  .setPadding(0, statusBarHeight, 0, 0);
        }
      }
    }

    if (HipuApplication.getInstance().nightMode) {
      rootView = inflater.inflate(
          R.layout.navibar_profile_layout_night, container, false);
    } else {
      rootView = inflater.inflate(
          R.layout.navibar_profile_layout, container, false);
    }

    bindViews();
    Analytics.logEvent("pageNaviProfile");
    return rootView;
  }

  /**
   * Hands the service a separate callback before unbinding, so the service does not keep calling
   * this fragment while it is paused.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (downloadService != null) {
      downloadService.setCallback(new ProfileDownloadCallback(this));
    }
    getActivity().unbindService(serviceConnection);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Binds every time the fragment resumes, paired with the unbind in onPause.
    getActivity().bindService(
        new Intent(getActivity(), OfflineDownloadService.class),
        serviceConnection, Context.BIND_AUTO_CREATE);
    UserInfo userInfo = AppState.getInstance().getUserInfo();
    if (userInfo != null) {
      // Refreshes only when the avatar URL has changed since the last load, for example after a
      // login elsewhere.
      if (!TextUtils.equals(avatarUrl, userInfo.profileImageUrl)) {
        refreshProfile();
      }
    }

    // Null checks cover the case where onResume runs before bindViews.
    if(pushFlag!= null) {
      if(AppState.getInstance().hasUnreadPush) {
        pushFlag.setVisibility(View.VISIBLE);
      } else {
        pushFlag.setVisibility(View.GONE);
      }
    }

    if (messageFlag != null) {
      if (HipuApplication.getInstance().hasNewMessage
              || HipuApplication.getInstance().hasNewReply
              || (DeviceState.getInstance().getMessageCount() > 0)) {
        messageFlag.setVisibility(View.VISIBLE);
      } else {
        messageFlag.setVisibility(View.GONE);
      }
    }

    if (DeviceState.getInstance().getActivityCount() > 0) {
      activityFlag.setVisibility(View.VISIBLE);
      // Each resume with a positive count is recorded as a display of the activity.
      ActivityPromoManager.getInstance().markActivityShown();
    } else {
      activityFlag.setVisibility(View.GONE);
    }
    activityNameText.setText(DeviceState.getInstance().getActivityName());

    if(RedDotManager.getInstance().hasFeedbackDot()) {
      showRedDot(feedbackLayout);
    } else {
      removeRedDot(feedbackLayout);
    }
  }
}
