/*
 * Shows a list of news for one channel, keyword search, named source or push topic, with a header
 * that lets the user subscribe to or share it. onCreate takes the channel from saved state, from a
 * VIEW intent's query parameters, or from launch extras. sourceType then picks which arguments the
 * list fragment gets and how the title bar and header look. Before the header is built, the
 * fragment must exist, and showBooked must come after buildHeader. For sourceType 0, onCreate
 * raises the shared channel's unreadCount when the manager holds that channel, and onDestroy
 * lowers it again. A dim mask laid over the window for the share picker is removed in onResume.
 */
package com.wellatro.child.ui.lists;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.share.ShareAppPicker;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppState;
import unnamed.UserInfo;
import unnamed.NewsItem;
import unnamed.Analytics;
import unnamed.BookChannelSaveListener;
import unnamed.ShareResultCallback;
import unnamed.BackClickListener;
import unnamed.SearchClickListener2;
import unnamed.ContentListActionListener;
import unnamed.ContentListItemCallback;
import unnamed.BookChannelClickListener;
import unnamed.ContentListReloadClickListener;
import unnamed.AccountReceiver;
import unnamed.ChannelManager;
import unnamed.SubscribeCallback;
import unnamed.SearchNewsListFragment;
import unnamed.BaseNewsListFragment;
import unnamed.NewsListFragment;
import unnamed.ShareTextBuilder;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.WeiboShareSender;
import unnamed.Logger2;
import unnamed.DocReadReporter;
import unnamed.Channel;
import unnamed.PrefUtil;

/**
 * Activity whose header views, fields and flags are set up in onCreate; the static helpers below
 * give outside listener classes access to its private state.
 */
public class ContentListActivity extends HipuBaseFragmentActivity {
	private static final String logTag = ContentListActivity.class.getSimpleName();
	private TextView titleText;
	private View backButton;
	private View bookButton;
	private View shareButton;
	private TextView bookStatusText;
	private TextView headerTitleView;
	private View titleBar;
	private View topPaddingView;
	private YdNetworkImageView headerBgImage;
	/**
	 * docChannelId and docId come only from launch extras and go into the fragment arguments for
	 * sourceType 3 and 7; onSaveInstanceState does not store them.
	 */
	String docChannelId = null;
	String docId = null;
	/**
	 * After onCreate with sourceType 0, this can be the same object that ChannelManager holds, so
	 * later writes such as channel.name change shared state.
	 */
	private Channel channel = null;
	private String channelId = null;
	private boolean hideBookButton = false;
	private String keywords = null;
	private String wordId = null;
	/**
	 * The "token" default applies only until onCreate runs, which then overwrites it from saved
	 * state or extras, even with null when the key is missing.
	 */
	private String keywordType = "token";
	private String sourceName = null;
	/**
	 * Chooses the display mode. The values this class checks are 0 (channel), 3 (keywords), 4 (hot
	 * news), 7 (named source), 11 (browser event only) and 15 (push topic).
	 */
	private int sourceType = 0;
	private boolean createChannel = false;
	private BaseNewsListFragment listFragment = null;

	/**
	 * Lets outside code change the mode and returns the value that was assigned.
	 */
	public static int setSourceType(ContentListActivity activity, int sourceType) {
		return activity.sourceType = sourceType;
	}

	/**
	 * Builds the share text from a string resource, using the channel name and the keyword URL
	 * from ShareTextBuilder as the two format arguments.
	 */
	public static String buildShareMessage(String channelName, int tid) {
		String url = ShareTextBuilder.getKeywordUrl(channelName);
		return HipuApplication.getInstance().getString(
				R.string.share_channel_message, channelName, url);
	}

	/**
	 * The extras "channel" and "source_type" are the ones read by the non-VIEW branch of onCreate.
	 * If startActivity throws, the exception is printed and the slide transition is skipped.
	 */
	public static void start(Activity fromActivity, Channel channel, int source) {
		Intent intent = new Intent(fromActivity, ContentListActivity.class);
		intent.putExtra("channel", channel);
		intent.putExtra("source_type", source);
		try {
			fromActivity.startActivity(intent);
			fromActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.stay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as start but also adds a search keyword extra; the analytics event is logged even when
	 * the launch failed.
	 */
	public static void startWithSearch(Activity fromActivity, Channel channel,
			int source, String keyword) {
		Intent intent = new Intent(fromActivity, ContentListActivity.class);
		intent.putExtra("channel", channel);
		intent.putExtra("source_type", source);
		intent.putExtra("search_keyword", keyword);
		try {
			fromActivity.startActivity(intent);
			fromActivity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.stay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Analytics.logEvent("navi_search_in_channel");
	}

	public static void showBookedState(ContentListActivity act) {
		act.showBooked();
	}

	/**
	 * Builds the share message with 0 as the second argument and posts it with a fixed image URL.
	 */
	public static void shareToWeibo(String channelName) {
		ShareResultCallback callback = new ShareResultCallback();
		String image = "http://www.newsapp.example/img/app_share.jpg";
		// The event is logged only when shareWithCallback reports success.
		if (WeiboShareSender
				.shareWithCallback(buildShareMessage(channelName, 0), image, callback)) {
			// The channel name is logged as the event name, with the target app package as its
			// value.
			Analytics.logEvent(channelName, "com.sina.weibo");
		}
	}

	/**
	 * Starts true and is set true again after an account change in onActivityResult; outside code
	 * reads it through getNeedsRefresh.
	 */
	private boolean needsRefresh = true;
	/**
	 * Filled in onCreate according to sourceType and then handed to listFragment as its arguments.
	 */
	private Bundle fragmentArgs = new Bundle();

	public static boolean getNeedsRefresh(ContentListActivity activity) {
		return activity.needsRefresh;
	}
	public static Channel getChannel(ContentListActivity activity) {
		return activity.channel;
	}
	public static YdNetworkImageView getHeaderBgImage(ContentListActivity activity) {
		return activity.headerBgImage;
	}

	/**
	 * Inflates one of two header layouts and attaches it to the list. A channel of type "media"
	 * gets an icon, a title and a summary colored for night or day mode. Any other channel gets a
	 * background image, and only this branch sets headerBgImage, so it stays null for media
	 * channels. The book, share and title views are read from the header, which is why showBooked
	 * and updateViewsForSource need this method to have run first.
	 */
	private void buildHeader() {
		boolean mediaChannel = false;
		LayoutInflater inflater = LayoutInflater.from(this);
		View v;
		if (channel != null
				&& "media".equals(channel.type)) {
			mediaChannel = true;
			v = inflater.inflate(R.layout.channel_header_media, null, false);
		} else {
			v = inflater.inflate(R.layout.channel_header, null, false);
		}

		if (mediaChannel) {
			YdNetworkImageView mediaIcon = (YdNetworkImageView) v
					.findViewById(R.id.imv_media_icon);
			if (channel != null && !TextUtils.isEmpty(channel.image)) {
				// Whether the image URL starts with the static host prefix is passed to
				// setImageUrl as its third argument; the 2 here and the 1 in the background branch
				// select different loading settings of YdNetworkImageView.
				boolean isDefault = channel.image
						.startsWith("http://static.newsapp.example");
				mediaIcon.setImageUrl(channel.image, 2, isDefault);
				// The default resource is cleared once a real URL is set, so only the loaded image
				// is shown.
				mediaIcon
						.setDefaultImageResId(-1);
			} else {
				mediaIcon
						.setDefaultImageResId(R.drawable.ch_empty);
			}

			if (channel != null) {
				TextView midTV = (TextView) v
					.findViewById(R.id.txv_header_title);
				midTV.setText(channel.name);
				midTV = (TextView) v
					.findViewById(R.id.txv_header_summary);
				midTV.setText(channel.summary);

				if (this.nightMode) {
					((TextView) v.findViewById(R.id.txv_header_title))
							.setTextColor(this.getResources().getColor(
									R.color.text_white_nt));
					((TextView) v.findViewById(R.id.txv_header_summary))
							.setTextColor(this.getResources().getColor(
									R.color.text_white_nt));
				} else {
                    ((TextView) v.findViewById(R.id.txv_header_title))
                            .setTextColor(this.getResources().getColor(
                                    R.color.topbar_text));
                    ((TextView) v.findViewById(R.id.txv_header_summary))
                            .setTextColor(this.getResources().getColor(
                                    R.color.topbar_text));

				}
			}
		} else {
			YdNetworkImageView back = (YdNetworkImageView) v
					.findViewById(R.id.imv_header_bg);
			headerBgImage = back;
			if (channel != null && !TextUtils.isEmpty(channel.image)) {
				boolean isDefault = channel.image
						.startsWith("http://static.newsapp.example");
				back.setImageUrl(channel.image, 1, isDefault);
				back.setDefaultImageResId(-1);
			} else if(sourceType == 15) {
				back.setDefaultImageResId(R.drawable.ch_cover_bg_push);
			} else {
				back.setDefaultImageResId(R.drawable.ch_cover_bg);
			}
		}

		bookStatusText = (TextView)v.findViewById(R.id.txv_book_status);
		bookButton = v.findViewById(R.id.btn_header_book);
		bookButton.setOnClickListener(new BookChannelClickListener(this));
		shareButton = v.findViewById(R.id.btn_header_share);
		shareButton.setOnClickListener(new ContentListReloadClickListener(this));
		headerTitleView = (TextView) v.findViewById(R.id.txv_header_title);
		// Requires a non-null channel, which every path through onCreate that reaches here
		// provides. The title falls back from channel name to keywords to source name, and stays
		// as the layout set it when all three are null.
		if(channel.name != null)
			headerTitleView.setText(channel.name);
		else if(keywords != null)
			headerTitleView.setText(keywords);
		else if(sourceName != null)
			headerTitleView.setText(sourceName);
		// onCreate creates the fragment before calling buildHeader, so the header is always
		// attached on that path.
		if(listFragment != null)
			listFragment.addHeaderView(v);
	}

	/**
	 * Used only for push topics, after updateViewsForSource has already hidden the title bar.
	 */
	private void updateTitleForMedia() {
		bookButton.setVisibility(View.INVISIBLE);
		titleText.setText(channel.name);
	}

	/**
	 * Sets the list's search mode and adjusts the title and buttons for sourceType. The id "-998"
	 * is the hot-news channel; onCreate has already changed such a channel to sourceType 4. For
	 * it, search mode is off, the title is the hot-news string and the book button is hidden.
	 * Every other channel is in search mode, which also turns off onRefresh. At the end, the
	 * subscription check against the whole channel runs for every source type, so the header can
	 * show "booked" even where the button was hidden.
	 */
	private void updateViewsForSource() {
		boolean forPushTopic = channel.id != null
				&& channel.id.equals("-998");
		if (!forPushTopic)
			listFragment.setSearchMode(true);
		else
			listFragment.setSearchMode(false);

		ChannelManager repository = AppState.getInstance()
				.getChannelManager();
		if (sourceType == 0) {
			if (null != channel.name) {
				titleText.setText(channel.name);
			}
			if (channel.id != null) {
				if (repository != null && repository.isSubscribed(channel.id))
					showBooked();
			}
		} else if (sourceType == 3) {
			// For keyword lists, the keywords become the channel name, so sharing and saved state
			// then use the keywords.
			titleText.setText(keywords);
			channel.name = keywords;
		}else if (sourceType == 7) {
			titleText.setText(sourceName);
			bookButton.setVisibility(View.INVISIBLE);
		}else if (sourceType == 4) {
			titleText.setText(channel.name);
			bookButton.setVisibility(View.INVISIBLE);
		} else if(sourceType == 15) {
			bookButton.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
			headerTitleView.setVisibility(View.INVISIBLE);
			this.titleBar.setVisibility(View.GONE);
			this.topPaddingView.setVisibility(View.GONE);
		}

		if (repository != null)
			if (repository.isSubscribed(channel))
				showBooked();
	}

	/**
	 * Passed to ChannelManager.subscribe as the callback for the subscribe request that
	 * bookChannel sends.
	 */
	SubscribeCallback channelListListener = new BookChannelSaveListener(this);

	/**
	 * Subscribes with a new Channel that carries only the id for sourceType 0, or only the
	 * keywords as its name for sourceType 3; any other type sends an empty Channel.
	 */
	private void bookChannel() {
		Channel channel2 = new Channel();
		if (sourceType == 0) {
			channel2.id = channel.id;
		} else if (sourceType == 3) {
			channel2.name = keywords;
		}
		ChannelManager.getInstance().subscribe("channel_news_list",
				channelListListener, channel2);
		Analytics.logAction(this, 1, "searchResultView");
	}

	/**
	 * Disabling the button keeps the user from sending a second subscribe. The icon is drawn at
	 * its intrinsic size to the left of the "booked" text.
	 */
	private void showBooked() {
		bookButton.setEnabled(false);
		bookStatusText.setText(getString(R.string.booked));

		Drawable iconDrawable = getResources().getDrawable(R.drawable.explore_ch_icon_added);
		bookStatusText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
	}

	private AccountReceiver accountReceiver;
	private View shareMaskView;

	/**
	 * Unregisters any earlier receiver first, so a second call does not leave two receivers for
	 * the create-account broadcast; onDestroy unregisters the one left.
	 */
	private void registerAccountReceiver() {
		if (accountReceiver != null) {
			unregisterAccountReceiver();
		}
		accountReceiver = new AccountReceiver(this, null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wellatro.create_account");
		registerReceiver(accountReceiver, intentFilter);
	}

	private void unregisterAccountReceiver() {
		if (accountReceiver != null) {
			unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
	}

	/**
	 * Does nothing when no mask is shown; the field is cleared so that a second call is harmless.
	 */
	private void removeShareMask() {
		if (shareMaskView != null) {
			ViewGroup root = (ViewGroup) this.getWindow().getDecorView();
			root.removeView(shareMaskView);
			shareMaskView = null;
		}
	}

    /**
     * Opens the share picker for the current channel. It first dims this window through
     * showShareMask, and onResume later removes the dim. Nothing happens when channel is
     * null.
     */
    public void shareChannel() {
		if(channel == null) return;
        showShareMask();
        Intent i = new Intent(this, ShareAppPicker.class);

        // The picker receives only the channel name, wrapped with the channel share type under the
        // "shareData" key.
        ShareData shareData = new ShareData(channel.name);
        shareData.shareType = ShareType.SHARE_CHANNEL;
        i.putExtra("shareData", shareData);

        startActivity(i);

        Analytics.logEvent("shareChannel");
 	}

 	/**
 	 * Removes any earlier mask first, so at most one overlay sits on the decor view. Because it is
 	 * added to the decor view itself, it also covers the title bar and status bar area.
 	 */
 	public void showShareMask() {
		removeShareMask();
		shareMaskView = new View(this);
		// translucent black overlay over the whole window
		shareMaskView.setBackgroundColor(0x5b000000);

		ViewGroup root = (ViewGroup) this.getWindow().getDecorView();
		root.addView(shareMaskView);
	}

	/**
	 * Only request 1001 is handled. A missing result intent counts as no account change. After a
	 * change the channel is subscribed again and needsRefresh is set. The share preference is
	 * checked whether or not the account changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1001) {
			boolean accountChanged = data!=null?data.getBooleanExtra("accountChanged", false):false;
			if(accountChanged) {
				bookChannel();
				needsRefresh = true;
			}
			boolean bookChannelShare = PrefUtil.getBoolean("book_channel_share", false);
			if(bookChannelShare)
				shareToWeibo(channel.name);
		}
	}

	/**
	 * Click handler for a back view in the layout; it takes the same path as the hardware back
	 * key.
	 */
	public void onBack(View v) {
		onBackPressed();
	}

	private boolean fromBrowser;
	private boolean returnToHome;
	/**
	 * For lists opened from a browser or push (returnToHome), and only on API 11 or later, because
	 * moveTaskToFront needs it, the app tries to return somewhere before closing. It scans up to
	 * 100 running tasks for one whose base activity is in this package and is either not a
	 * ContentListActivity or holds more than one activity. For example, a task based on
	 * NavibarHomeActivity is brought to the front. A task holding only this activity is skipped,
	 * and if no task matches, the home screen is launched with no channel.
	 */
	@TargetApi(11)
	@Override
	public void onBackPressed() {
		if (returnToHome && Build.VERSION.SDK_INT > 10) {
			String PACKAGE_NAME = "com.wellatro.child";
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
			ActivityManager.RunningTaskInfo homeActivity = null;
			if (tasks != null) {
				for (ActivityManager.RunningTaskInfo task : tasks) {
					String pName = task.baseActivity.getPackageName();
					String tName = task.baseActivity.getClassName();
					if (pName != null && pName.equals(PACKAGE_NAME)) {
						if (!tName.endsWith("ContentListActivity")
								|| task.numActivities > 1) {
							homeActivity = task;
							break;
						}
					}
				}
				if(homeActivity != null) {
					am.moveTaskToFront(homeActivity.id, 0);
				} else {
					Analytics.logEvent("openApp");
					if(sourceType == 15)
						Analytics.logEvent(this, "openByPushTopic");
					else if(sourceType == 11)
						Analytics.logEvent(this, "openByBrowser");
					NavibarHomeActivity.launchWithChannel(this, null, false);
				}
			}
		}

		// If the default back handling throws, the activity is finished directly so it still
		// closes.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			finish();
		}
		overridePendingTransition(0, R.anim.slide_out_right);
		// For push topics, AppState.returnToHome is set after this activity has started to close.
		if (sourceType == 15) {
			AppState.getInstance().returnToHome = true;
		}
	}

	public void onBookChannel(View v) {
		bookChannel();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// pageName is set before super.onCreate and is later used as the key for the resume count
    	// event.
    	pageName = "uiContentList";
		super.onCreate(savedInstanceState);

		final Window window = getWindow();
        // These flags let the layout extend under the status bar; the top padding view, sized to
        // the status bar height below, keeps the content clear of it.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		applyTheme();
		if(nightMode) {
			if (HipuApplication.setStatusBarTransparent(this, false)){
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(
						R.color.navi_bar_bg_nt));
			}
		} else {
			if(HipuApplication.setStatusBarTransparent(this, true)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(
						R.color.navi_bar_bg));
			}
		}
		View decorView = getWindow().getDecorView();
		View contentView = decorView.findViewById(android.R.id.content);
		contentView.setPadding(0, 0, 0, 0);

		if(nightMode)
			setContentView(R.layout.content_list_layout_night);
		else
			setContentView(R.layout.content_list_layout);
		topPaddingView = findViewById(R.id.top_padding);
		int statusHeight = HipuApplication.getInstance().getStatusBarHeight();
		ViewGroup.LayoutParams paraTopPadding = topPaddingView.getLayoutParams();
		paraTopPadding.height = statusHeight;
		paraTopPadding.width = ViewGroup.LayoutParams.MATCH_PARENT;
		topPaddingView.setLayoutParams(paraTopPadding);
		titleBar = findViewById(R.id.title_bar);
		titleText = (TextView) findViewById(R.id.txv_title);
		backButton = findViewById(R.id.btnBack);
		backButton.setOnClickListener(new BackClickListener(this));
		View searchHead = findViewById(R.id.search_box_container);
		searchHead.setOnClickListener(new SearchClickListener2(this));
		SwipableVerticalLinearLayout swipeListener = (SwipableVerticalLinearLayout) findViewById(R.id.search_container);
		swipeListener.setOnSwipingListener(new ContentListActionListener(this));
		// Saved state wins over the intent. Only the fields written by onSaveInstanceState come
		// back, so docId, pushType, fromBrowser and returnToHome keep their defaults after a
		// restore.
		if (savedInstanceState != null) {
			channel = new Channel();
			channel.id = savedInstanceState.getString("channelid");
			channelId = channel.id;
			channel.name = savedInstanceState.getString("channelname");
			channel.type = savedInstanceState.getString("channeltype");
			sourceName = savedInstanceState.getString("sourcename");
			keywords = savedInstanceState.getString("keywords");
			wordId = savedInstanceState.getString("wordId");
			keywordType = savedInstanceState.getString("keywordtype");
			hideBookButton = savedInstanceState.getBoolean("hide_book_button", false);
			sourceType = savedInstanceState.getInt("source_type", 0);
			createChannel = savedInstanceState.getBoolean("create_channel", false);
		} else {
			Intent intent = getIntent();
			pushType = intent.getStringExtra("PT");
			if (intent.getAction() != null
					&& intent.getAction().equals(Intent.ACTION_VIEW)) {
				// Opened from a link with no signed-in user: account creation starts, and the
				// receiver is registered first so it can catch the broadcast.
				UserInfo userInfo = AppState.getInstance().getUserInfo();
				if (userInfo == null || userInfo.userId <= 0) {

					registerAccountReceiver();
					HipuApplication.startCreateAccountService(this);
				}
				// The link must carry both channelid and channelname; otherwise the activity
				// finishes before any fragment or header is created.
				Uri uri = intent.getData();
				if (uri == null) {
					finish();
					return;
				}
				Logger2.info(logTag, "from browser:" + uri.toString());
				channel = new Channel();
				channel.id = uri.getQueryParameter("channelid");
				channel.name = uri.getQueryParameter("channelname");
				// The name is URL-decoded, so "Top+Stories" becomes "Top Stories". If decoding
				// throws, the raw parameter is kept.
				try {
					if (channel.name != null)
						channel.name = URLDecoder.decode(channel.name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				if (channel.id == null || channel.name==null) {
					finish();
					return;
				}
				// A browser link is always treated as a plain channel list, with back returning
				// into the app.
				channelId = channel.id;
				sourceType = 0;
				fromBrowser = true;
				returnToHome = true;

				PrefUtil.putBoolean("Network_Connection_Warning", true);
				Analytics.logEvent(this, "open_news_channel_from_browser");
				HipuApplication.getInstance().runSyncTask();
			} else {
				// A serialized Channel extra takes priority and also supplies the keywords;
				// without it, the channel is built from separate string extras.
				channel = (Channel) intent.getSerializableExtra("channel");
				if(channel == null) {
					channel = new Channel();
					channel.id = intent.getStringExtra("channelid");
					channel.name = intent.getStringExtra("channelname");
					channel.type = intent.getStringExtra("channeltype");
					keywords = intent.getStringExtra("keywords");
				} else {
					keywords = channel.name;
				}
				channelId = channel.id;
				sourceName = intent.getStringExtra("sourcename");
				wordId = intent.getStringExtra("wordId");
				keywordType = intent.getStringExtra("keywordtype");
				sourceType = intent.getIntExtra("source_type",
						0);
				createChannel = intent.getBooleanExtra("create_channel", false);
				docChannelId = intent.getStringExtra("doc_channelid");
				docId = intent.getStringExtra("doc_docid");
				HipuApplication.getInstance().runSyncTask();
			}
		}
		// The hot-news id overrides any source type from the intent or saved state with 4. With 4,
		// the fragment gets only source_type among the branches below.
		if(!TextUtils.isEmpty(channel.id) && channel.id.equals("-998")) {
			sourceType = 4;
			channel.name = getString(R.string.hot_news);
		}
		// Channels of type "picture" use NewsListFragment; all others use SearchNewsListFragment.
		if("picture".equals(channel.type)) {
			listFragment = new NewsListFragment();
		}else {
			listFragment = new SearchNewsListFragment();
		}
		fragmentArgs.putInt("source_type", sourceType);
		if (sourceType == 0) {
			fragmentArgs.putString("channelid", channel.id);
			fragmentArgs.putString("channelname", channel.name);
			// When ChannelManager already knows this id, the incoming name, image, type and
			// summary are copied onto its channel, null values included. That shared channel then
			// replaces the local one, and its unreadCount is raised; onDestroy lowers it again.
			Channel channelAtAppState = AppState.getInstance().getChannelManager().getChannelById(channel.id);
			if(channelAtAppState != null) {
				channelAtAppState.name = channel.name;
				channelAtAppState.image = channel.image;
				channelAtAppState.type = channel.type;
				channelAtAppState.summary = channel.summary;

				channel = channelAtAppState;
				channel.unreadCount++;
			}
		} else if (sourceType == 3) {
			fragmentArgs.putString("keywords", keywords);
			fragmentArgs.putString("keywordtype", keywordType);
			fragmentArgs.putString("wordId", wordId);
			fragmentArgs.putString("channelid", channel.id);
			fragmentArgs.putString("doc_docid", docId);
			fragmentArgs.putString("doc_channelid", docChannelId);
		} else if (sourceType == 7) {
			fragmentArgs.putString("sourcename", sourceName);
			fragmentArgs.putString("keywords", keywords);
			fragmentArgs.putString("doc_docid", docId);
			fragmentArgs.putString("doc_channelid", docChannelId);
		} else if (sourceType == 15) {
			fragmentArgs.putString("channelname", channel.name);
			fragmentArgs.putString("channelid", channel.id);
			fragmentArgs.putString("PT", pushType);
			listFragment.setSearchMode(true);
			returnToHome = true;

			DocReadReporter reporter = new DocReadReporter(null);
			reporter.setChannelInfo(channel.id, pushType);
			reporter.dispatch();

			Analytics.logChannelEvent(this, channel.id, pushType);
		}
		listFragment.setArguments(fragmentArgs);
		listFragment.setKeywordChannelNameListener(new ContentListItemCallback(this));
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment must be created before buildHeader runs, because the header is attached
		// through listFragment.addHeaderView.
		fragmentManager.beginTransaction().replace(R.id.fragment_container, listFragment).commit();
		// buildHeader must come before updateViewsForSource, which uses the header's book, share
		// and title views.
		buildHeader();
		updateViewsForSource();
		if (sourceType == 15)
			updateTitleForMedia();

		Analytics.logEvent(this, "PageChnNewsList");
	}

	/**
	 * Runs the unread bookkeeping only for channel lists. If the manager no longer has the
	 * channel, nothing is changed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterAccountReceiver();
		if(channel != null && channel.id != null && sourceType == 0) {
			Channel orignalChannel = AppState.getInstance().getChannelManager().getChannelById(channel.id);
			if(orignalChannel == null) return;

			--orignalChannel.unreadCount;
			ChannelManager channelRepository = AppState.getInstance().getChannelManager();
			// Once no open list holds a subscribed channel (unreadCount below 1), recommendation
			// entries are trimmed from its cached list. The check at index 0 runs first, and the
			// check at index 4 runs on the list as it is after that. For example, with 7 items
			// where item 0 is a recommendation, item 0 is removed; the new item 4 (formerly item
			// 5) is then checked, which is allowed because 6 items remain. The manager is saved
			// whenever the list was non-empty.
			if(channelRepository.isSubscribed(channel.id) && orignalChannel.unreadCount < 1) {
				LinkedList<NewsItem> channelNewsList = orignalChannel.newsList;
				if(channelNewsList != null && channelNewsList.size()>0) {
					if(channelNewsList.get(0).source.startsWith("recommend_channel")) {
						channelNewsList.remove(0);
					}
					if (channelNewsList.size()>5&&channelNewsList.get(4).source.startsWith("recommend_channel")) {
						channelNewsList.remove(4);
					}
					channelRepository.save();
				}
			}
		}
	}

	/**
	 * Works only outside search mode. onResume calls it with a null view for lists opened from a
	 * browser.
	 */
	public void onRefresh(View v) {
		if (!listFragment.isSearchMode()) {
			listFragment.scrollToTopAndRefresh(true);
		}
	}

	/**
	 * Set from the "PT" extra only; it is not saved, so it is null after a restore.
	 */
	String pushType = null;
	@TargetApi(11)
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the mask laid down by shareChannel once the picker has closed and this activity
		// is back.
		removeShareMask();
		if (AppState.getInstance().ready  && channel != null) {
			titleText.setText(channel.name);
		}
		// The flag is flipped before recreate, so the rebuilt activity applies the app's current
		// night mode.
		if(HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > 10) {
			nightMode = !nightMode;
			recreate();
		}
		if(fromBrowser)
			onRefresh(null);
		MiStatInterface.recordCountEvent(pageName, "onResume");
	}

	/**
	 * The keys match those that onCreate reads back in its saved-state branch; channel must be
	 * non-null here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("channelid", channel.id);
		outState.putString("channelname", channel.name);
		outState.putString("channeltype", channel.type);
		outState.putString("sourcename", sourceName);
		outState.putString("wordId", wordId);
		outState.putString("keywords", keywords);
		outState.putString("keywordtype", keywordType);
		outState.putString("display", keywords);
		outState.putBoolean("hide_book_button", hideBookButton);
		outState.putBoolean("create_channel", createChannel);
		outState.putInt("source_type", sourceType);
	}

}
