/*
 * Hosts a message centre with two tabs that share one container: a message list and a notice list,
 * swapped in by fragment replace calls. Tab clicks, swipes and the clear button are handled by
 * separate listener objects, which reach back into the activity through its static helpers. The
 * red-dot state lives in the application-wide hasNewMessage and hasNewNotice flags, so it outlives
 * this screen. Clicks on list items arrive through the MessageCallback and NoticeActionListener
 * callbacks and open comment, news, web view, channel or download screens.
 */
package com.wellatro.child.ui.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.comment.CommentDetailActivity;
import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ApiConfig;
import unnamed.AppState;
import unnamed.AdData;
import unnamed.Message2;
import unnamed.DocMessage;
import unnamed.NoticeAction;
import unnamed.ChatMessage;
import unnamed.DbHelper;
import unnamed.LastNotificationIdStore;
import unnamed.Analytics;
import unnamed.MessageCenterActionListener;
import unnamed.MessageTabClickListener;
import unnamed.MessageTabSecondClickListener;
import unnamed.MessageClearClickListener;
import unnamed.MessageCenterPageListener;
import unnamed.MessageListFragment;
import unnamed.MessageCallback;
import unnamed.NoticeListFragment;
import unnamed.NoticeActionListener;
import unnamed.AdTracker;
import unnamed.AccountApi;
import unnamed.Channel;

/**
 * 消息中心FragmentActivity<br>
 * <br>
 * 只允许同时显示一个fragment，由{@link #currentTab}标记当前tab；<br>
 *
 */
public class MessageCenterFragmentActivity extends HipuBaseFragmentActivity implements MessageCallback, NoticeActionListener {
	/**
	 * The same two fragment instances are created with the activity and passed to every replace
	 * call, so switching tabs swaps these objects in and out instead of building new ones.
	 */
	MessageListFragment messageFragment = new MessageListFragment();
	NoticeListFragment noticeFragment = new NoticeListFragment();
	// 当前选中的tab是"message"还是“notice”，只允许两个其中一个
	public TextView currentTab = null;
	public TextView messageTab = null;
	public TextView noticeTab = null;

	// 消息提示的小红点
	public ImageView messageNewFlag = null;
	public ImageView noticeNewFlag = null;

	ImageView noticeTabIcon = null;
	ImageView messageTabIcon = null;

	@Override
	public void onBackPressed() {
		// Only the flag of the tab on screen is cleared, so the other tab's red dot still shows
		// the next time the screen opens.
		if (currentTab == messageTab) {
			HipuApplication.getInstance().hasNewMessage = false;
		} else {
			HipuApplication.getInstance().hasNewNotice = false;
		}
		super.onBackPressed();
	}

	public void onBack(View v) {
		onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while the base class's
		// onCreate runs.
		pageName = "uiMessageCenter";
		super.onCreate(savedInstanceState);
		// Read once; the status bar, layout and tab colours all follow this value, so a later
		// change only applies when the activity is recreated.
		nightMode = HipuApplication.getInstance().nightMode;

		// set the status bar
		if (nightMode) {
			// The window background colour is only set when the status bar call returns true.
			if (HipuApplication.setStatusBarTransparent(MessageCenterFragmentActivity.this, false)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
			}
		} else {
			if (HipuApplication.setStatusBarTransparent(MessageCenterFragmentActivity.this, true)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
			}
		}

		if (nightMode) {
			setContentView(R.layout.message_center_layout_night);
		} else {
			setContentView(R.layout.message_center_layout);
		}

		messageTab = (TextView) findViewById(R.id.txv_tab_message);
		noticeTab = (TextView) findViewById(R.id.txv_tab_notice);
		messageNewFlag = (ImageView) findViewById(R.id.message_new_flag);
		noticeNewFlag = (ImageView) findViewById(R.id.notice_new_flag);
		messageTabIcon = (ImageView) findViewById(R.id.imv_tab_message);
		noticeTabIcon = (ImageView) findViewById(R.id.imv_tab_notice);

		messageNewFlag.setVisibility(HipuApplication.getInstance().hasNewMessage ? View.VISIBLE : View.INVISIBLE);
		noticeNewFlag.setVisibility(HipuApplication.getInstance().hasNewNotice ? View.VISIBLE : View.INVISIBLE);

		SwipableVerticalLinearLayout rootView = (SwipableVerticalLinearLayout) findViewById(R.id.root_container);
		rootView.setOnSwipingListener(new MessageCenterActionListener(this));

		findViewById(R.id.tab_message).setOnClickListener(new MessageTabClickListener(this));
		findViewById(R.id.tab_notice).setOnClickListener(new MessageTabSecondClickListener(this));
		findViewById(R.id.clearAll).setOnClickListener(new MessageClearClickListener(this));

		// Errors from the commit are swallowed, so the screen still opens, without a fragment,
		// instead of crashing.
		try {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, messageFragment).commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			// ignore
		}

		// 只有新通知而没有新消息时，默认显示通知tab
		if (HipuApplication.getInstance().hasNewNotice && !HipuApplication.getInstance().hasNewMessage) {
			showNoticeTab();
			currentTab = noticeTab;
			updateTabColors();
			// Only the dot is hidden; hasNewNotice stays true until back is pressed on this tab.
			noticeNewFlag.setVisibility(View.INVISIBLE);
		} else {
			currentTab = messageTab;
		}
		updateTabColors();

		Analytics.logEvent("pageMessageCenter");
	}

	/**
	 * tab点击回调，显示message
	 */
	public static void showMessageTabOf(MessageCenterFragmentActivity activity) {
		activity.showMessageTab();
	}

	private void showMessageTab() {
		Analytics.logEvent("messageTab");

		try {
			// Uses plain commit, which throws IllegalStateException once the activity state has
			// been saved; the catch drops the tab switch in that case.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, messageFragment).commit();
		} catch (IllegalStateException e) {
			// ignore
		}
	}

	/**
	 * tab点击回调，显示notice
	 */
	public static void showNoticeTabOf(MessageCenterFragmentActivity activity) {
		activity.showNoticeTab();
	}

	private void showNoticeTab() {
		Analytics.logEvent("noticeTab");

		try {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, noticeFragment).commit();
		} catch (IllegalStateException e) {
			// ignore
		}
	}

	/**
	 * Colours and icons are derived from currentTab, so this must run after every change to it.
	 */
	public static void updateTabsOf(MessageCenterFragmentActivity activity) {
		activity.updateTabColors();
	}
	
	@Override
	public void onMessageTabShown() {
		messageNewFlag.setVisibility(View.INVISIBLE);
		noticeNewFlag.setVisibility(HipuApplication.getInstance().hasNewNotice ? View.VISIBLE :View.INVISIBLE);
	}
	
	@Override
	public void onNoticeTabShown() {
		noticeNewFlag.setVisibility(View.INVISIBLE);
		messageNewFlag.setVisibility(HipuApplication.getInstance().hasNewMessage ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 根据当前选中的tab切换字体颜色和图标<br>
	 * 
	 * 需要在tab切换后调用
	 * 
	 */
	private void updateTabColors() {
		if (currentTab == messageTab) {
			messageTab.setTextColor(getResources().getColor(R.color.message_center_blue));
			noticeTab.setTextColor(nightMode ? getResources().getColor(R.color.content_text_nt) : getResources()
					.getColor(R.color.message_center_text_black));
			
			messageTabIcon.setImageResource(R.drawable.notice_messasge_ico_h);
			noticeTabIcon.setImageResource(R.drawable.notice_ico);

		} else {
			messageTab.setTextColor(nightMode ? getResources().getColor(R.color.content_text_nt) : getResources()
					.getColor(R.color.message_center_text_black));
			noticeTab.setTextColor(getResources().getColor(R.color.message_center_blue));
			messageTabIcon.setImageResource(R.drawable.notice_messasge_ico);
			noticeTabIcon.setImageResource(R.drawable.notice_ico_h);
		}
	}

	public static void clearAllOf(MessageCenterFragmentActivity activity) {
		activity.showClearAllDialog();
	}

	private void showClearAllDialog() {
		// 0 means messages and 1 means notices; the same value picks the server request type and
		// the local data that gets cleared.
		int type = 0;
		if (currentTab == messageTab) {
			type = 0;
		} else {
			type = 1;
		}

		// Local data is cleared right away, without waiting for the result of this request.
		AccountApi.clearMessages(type, new MessageCenterPageListener(this));

		if (type == 0) {
			DbHelper.clearMessages();
			messageFragment.refreshCursor();

			Analytics.logEvent("clearAllMessages");
		} else {
			LastNotificationIdStore.clear();
			noticeFragment.clearAll();

			Analytics.logEvent("clearAllNotifies");
		}
	}

	/**
	 * 按消息类型跳转到评论详情或新闻原文<br>
	 * 
	 */
	@Override
	public void onMessageClick(Message2 msg) {

		// A null item opens nothing and logs no event.
		if (msg == null) {
			return;
		}

		// Types other than 1 and 2 open nothing but are still logged; the casts require type 1 to
		// be a ChatMessage and type 2 a DocMessage.
		switch (msg.getType()) {
		case 1: {
			// 评论消息
			ChatMessage m = (ChatMessage) msg;
			CommentDetailActivity.startWithCommentId(MessageCenterFragmentActivity.this, m.commentId, m.commentDocId);
			break;
		}
		case 2: {
			// 打开新闻原文并定位到评论
			DocMessage m = (DocMessage) msg;
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("scroll_to_comment", true);
			intent.putExtra("docid", m.docId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
			break;
		}
		}

		Analytics.logEvent("clickMessageItem");
	}

	@Override
	public void onNoticeAction(NoticeAction mNoticeAction) {
		if (null == mNoticeAction) {
			return;
		}

		switch (mNoticeAction.type) {
		case OPENWEBVIEW: {
			String url = mNoticeAction.param;
			if (TextUtils.isEmpty(url)) {
				break;
			}
			String lowerCaseUrl = url.toLowerCase();
			if (!lowerCaseUrl.startsWith("http://") && !lowerCaseUrl.startsWith("https://")) {
				break;
			}
			String targetUrl = url;
			String sid = AppState.getInstance().getCookie()
;
			// Only a link to the app's own server gets the session.
			if (sid != null && ApiConfig.isServerUrl(url)) {
				if (sid.startsWith("JSESSIONID=")) {
					sid = sid.substring("JSESSIONID=".length());
				}
				try {
					// If building the URI fails with a NullPointerException, targetUrl keeps the
					// plain url and the page opens without the session.
					targetUrl = Uri.parse(url).buildUpon().appendQueryParameter("sid", sid).toString();
				} catch (NullPointerException ignore) {
				}
			}
			try {
				Intent intent = new Intent(this, HipuWebViewActivity.class);
				intent.putExtra("url", targetUrl);
				startActivity(intent);
			} catch (ActivityNotFoundException ignore) {
			}
			// webview跳转日志，不记录sid
			Analytics.logEvent(this, "clickNoticeWebView", "url", url);
			break;
		}
		case OPENDOC: {
			String docId = mNoticeAction.param;
			if (TextUtils.isEmpty(docId)) {
				break;
			}

			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("docid", docId);
			intent.putExtra("source_type", -1);
			startActivity(intent);
			// 二跳跳转日志
			Analytics.logEvent(this, "clickNoticeOpenDoc", "docid", docId);
			break;
		}
		case OPENCHANNEL: {// 打开频道列表
			String channelId = mNoticeAction.param;

			if (TextUtils.isEmpty(channelId)) {
				break;
			}

			// Only the name field is set, and it is filled with the channel id taken from the
			// notice parameter.
			Channel channel = new Channel();
			channel.name = channelId;

			ContentListActivity.start(this, channel, 3);
			// 二跳跳转日志
			Analytics.logEvent(this, "clickNoticeOpenChannel", "channel", channelId);
			break;
		}
		case DOWNLOADAPK: {
			String apkUrl = mNoticeAction.param;
			if (TextUtils.isEmpty(apkUrl)) {
				break;
			}

			AdData ad = new AdData();
			ad.downloadUrl = apkUrl;

			// 获取下载apk名称
			String apkName = null;
			try {
				String pa = Uri.parse(apkUrl).getPath();
				apkName = pa.substring(pa.lastIndexOf("/") + 1);
			} catch (NullPointerException ignore) {
			}

			if (TextUtils.isEmpty(apkName)) {
				// Both the empty case and the caught exception fall back to this name.
				apkName = "unknown";
			}
			// The download title is the localized download label followed directly by the file
			// name, with no separator.
			AdTracker.startDownload(this, ad, getResources().getString(R.string.download) + apkName, apkName, false);
			// 二跳跳转日志
			Analytics.logEvent(this, "clickNoticeDownloadApk", "url", apkUrl);
			break;
		}
		}
	}
}
