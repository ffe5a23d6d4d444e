/*
 * Guide step that shows the bound Weibo account's name and avatar, requests the "user_guide"
 * channel list, and polls every 3 seconds until bindFinished becomes true. On success it opens
 * UserGuideAddChannelActivity and closes itself when that screen returns or when this one resumes.
 * The avatar comes from a cache file named after its URL; on a cache miss it is downloaded and
 * handed to WeiboTagsDoneCallback. The public fields and static helpers let the callback and
 * refresh-task objects, each built with this activity, reach its state and private methods. A back
 * press stops any further polling.
 */
package com.wellatro.child.ui.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;

import java.io.File;

import unnamed.Analytics;
import unnamed.AppState;
import unnamed.ChannelListRequest;
import unnamed.ImageFileRequest;
import unnamed.ImageUtil;
import unnamed.CacheUtils;
import unnamed.RequestCallback2;
import unnamed.ToastUtil;
import unnamed.UserInfo;
import unnamed.WeiboTagsCallback;
import unnamed.WeiboTagsDoneCallback;
import unnamed.WeiboTagsRefreshTask;

public class GuideWeiboTagsActivity extends HipuBaseActivity {
	// 内容关注
	boolean followChecked = true;
	/**
	 * Public so code outside this class can mark binding as done; checkBindState reads it on each
	 * poll.
	 */
	public boolean bindFinished = false;
	boolean addChannelStarted = false;
	boolean backPressed = false;
	ImageView iconView = null;

	// internal
	String weiboUid = null;
	String weiboAlias = null;
	String weiboName = null;
	public String avatarPath = null;
	String avatarUrl = null;

	/**
	 * checkBindState gives up once this is zero or less; nothing in this class changes it.
	 */
	public int retryCount = 4;
	Handler handler = new Handler();
	int maxRetries = 5;

	RequestCallback2 callback = new WeiboTagsCallback(this);

	public static void reloadUserGuide(GuideWeiboTagsActivity activity) {
		activity.requestUserGuide();
	}

	public static boolean loadCachedAvatar(GuideWeiboTagsActivity activity, String path) {
		return activity.showCachedAvatar(path);
	}

	/**
	 * Returns false when the file is missing, cannot be decoded, or decoding throws, so loadAvatar
	 * falls back to downloading.
	 */
	private boolean showCachedAvatar(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bm != null) {
					Bitmap scaledImage = ImageUtil.scaleBitmap(bm);
					iconView.setImageBitmap(scaledImage);
					return true;
				}
			} catch (Exception e) {
				// ignore
			}
		}

		return false;
	}

	private void showWeiboAccount() {
		UserInfo account = AppState.getInstance().getUserInfo();

		// These fields feed the avatar URL built in loadAvatar.
		weiboUid = account.uid;
		weiboAlias = account.alias;
		weiboName = account.nickName;
		avatarUrl = account.profileImageUrl;


		TextView txtWeiboName = (TextView) findViewById(R.id.txtWeiboName);
		txtWeiboName.setText(weiboName);

		// load avatar
		loadAvatar();

		// request user guide
		requestUserGuide();

		// schedule bind state check
		scheduleBindStateCheck();
	}

	public static void recheckBindState(GuideWeiboTagsActivity activity) {
		activity.checkBindState();
	}

	private void scheduleBindStateCheck() {
		handler.postDelayed(new WeiboTagsRefreshTask(this), 3000);
	}

	private void checkBindState() {
		// After a back press, a pending check does nothing, so no new poll is posted and the next
		// screen is not opened.
		if (!backPressed) {
			if (bindFinished) {
				// finish binding
				finishBinding();
				openAddChannel();
			} else {
				// On giving up, the toast is shown and this screen closes without setting a
				// result.
				if (retryCount <= 0) {
					ToastUtil.showToast(R.string.communication_error, false);
					finish();
				} else {
					scheduleBindStateCheck();
				}
			}
		}
	}

	private void loadAvatar() {
		if (!TextUtils.isEmpty(avatarUrl)) {
			// Replaces every "/50/" segment with "/180/", the same size segment that the fallback
			// URL below uses.
			avatarUrl = avatarUrl.replace("/50/", "/180/");
		} else {
			// A null, non-numeric or out-of-range uid leaves 0, giving host number 1; uid 123
			// gives 123 % 4 + 1 = 4, and a negative uid gives a negative remainder, so the number
			// can be 0 or less.
			int uid = 0;
			try {
				uid = Integer.valueOf(weiboUid);
			} catch (Exception e) {
			}

			avatarUrl = "http://tp" + ((uid % 4) + 1) + ".sinaimg.cn/" + weiboUid + "/180/0/1";
		}

		// The cache path comes from the final URL, so the segment rewrite above decides which file
		// is looked up.
		avatarPath = CacheUtils.getCachePath(avatarUrl, 0);
		if (!showCachedAvatar(avatarPath)) {
			// The download is requested only on a cache miss; completion goes to
			// WeiboTagsDoneCallback, with avatarPath passed along.
			new ImageFileRequest(avatarUrl, new WeiboTagsDoneCallback(this), null, avatarPath);
		}
	}

	private void requestUserGuide() {
		ChannelListRequest request = new ChannelListRequest(callback, 2, "user_guide", null);
		// The request is handed to addListener before dispatch, and its results arrive in the
		// shared WeiboTagsCallback.
		addListener(request);
		request.dispatch();
	}

	private void openAddChannel() {
		Intent intent = new Intent(this, UserGuideAddChannelActivity.class);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		// Once this is set, the next onResume finishes this activity, so returning from the
		// add-channel screen closes this step as well.
		addChannelStarted = true;
	}

	/*
	 * Actions
	 */
	public void onFollowWellatro(View view) {
		followChecked = !followChecked;
		TextView txt = (TextView) view;
		if (followChecked) {
			txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.added_weibo, 0, 0, 0);
		} else {
			txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_weibo, 0, 0, 0);
		}
	}

	private void finishBinding() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add-channel result is passed through unchanged; any other request code closes
		// without setting a result.
		if (requestCode == 101) {
			setResult(resultCode);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiWeiboTag";
		showImageSetting = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_weibo_tags_layout);

		iconView = (ImageView) findViewById(R.id.imgWeiboIcon);

		// Runs after iconView is looked up, because loadAvatar may draw a cached image into it
		// right away.
		showWeiboAccount();
		Analytics.logEvent(this, "PageGuideBindWeibo");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If add channel page started, finish self when resumed
		if (addChannelStarted) {
			finish();
		}
	}
}
