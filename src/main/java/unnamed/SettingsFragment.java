/*
 * Builds the settings screen, inflates the day or night layout and sends every row's click through
 * onClick. Most rows flip a boolean kept in HipuApplication or PrefUtil, write it back and redraw
 * that row's on/off icon, and onResume redraws all of them from stored state. Cache counting and
 * clearing run in CacheSizeTask, which reads rootView and writes cacheSize here. Font and image
 * choices share the dialog field and onItemClick, and settingType records which list is open.
 * Login goes through startActivityForResult and onActivityResult, and sign-off goes through a
 * confirmation dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.push.GetuiPushReceiver;
import com.wellatro.child.test.MainTestActivity;
import com.wellatro.child.ui.HipuBaseFragmentActivity;
import com.wellatro.child.ui.guide.NormalLoginActivity;
import com.wellatro.child.ui.offline.OfflineDownloadActivity;
import com.wellatro.child.ui.settings.AboutActivity;
import com.wellatro.child.ui.settings.AppRecommendationActivity;
import com.wellatro.child.ui.settings.FeedbackActivity;
import com.wellatro.child.ui.settings.SettingsActivity;
import com.wellatro.child.ui.widgets.FontSizeSelectListView;
import com.wellatro.child.ui.widgets.ImageLoadSelectListView;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.io.File;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActionBarListener {
	
	private static final String TAG = SettingsFragment.class.getSimpleName();
	
	/**
	 * The font or image selection dialog that is open now; onItemClick dismisses it and sets it
	 * back to null.
	 */
	AlertDialog dialog = null;

	HipuBaseFragmentActivity activity = null;

	/**
	 * Null until onCreateView; every refresh method and CacheSizeTask look up views through it, so
	 * none of them may run before the view exists.
	 */
	View rootView = null;
	
	/** The cache size in MegaBytes. */
	long cacheSize = -1;
	
	/**
	 * Spinner in the layout; LoginResultListener hides it when a login result arrives.
	 */
	ProgressBar progressBar;
	
	AccountDialog accountDialog;
	
	/**
	 * Receives results passed in by forwardActivityResult; results are dropped while it is null.
	 */
	WeiboLoginTask activityResultHandler = null;
	
	/**
	 * Written by onFontSizeClick or onImageSettingClick just before the dialog opens, and read by
	 * onItemClick to tell which list a position belongs to.
	 */
	SettingType settingType = SettingType.FONT_SIZE_SETTING;
		
	boolean cacheCleared = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageName = "uiSettigs";
		super.onCreateView(inflater, container, savedInstanceState);	
		
		activity = (HipuBaseFragmentActivity) getActivity();		
		// The layout is chosen once per view; toggleNightMode restarts the activity so the other
		// layout gets inflated.
		if (HipuApplication.getInstance().nightMode)
			rootView = inflater.inflate(R.layout.settings_layout_night, container, false);
		else
		    rootView = inflater.inflate(R.layout.settings_layout, container, false);
		    	
		((SwipableVerticalLinearLayout)rootView.findViewById(R.id.settingsContainer)).setOnSwipingListener(this);
		// Must come after the inflate, since binding looks up every row in rootView and ends by
		// filling the login and push-sound labels.
		bindClickListeners();		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		
		Analytics.logEvent(getActivity(), "PageSettings");
		
		return rootView;
	}
	
	/**
	 * Refresh UI after login status is changed.
	 * 
	 */
	final void refreshLoginLabels() {
		// A user name starting with HG_ counts as not signed in: the row offers login and the
		// account label stays generic. Any other name, null or empty included (isEmpty is true for
		// both), shows the sign-off text and the nickname. Example: HG_42 shows login, while u123
		// shows sign-off and that user's nickname.
		final TextView loginOut = (TextView) rootView.findViewById(R.id.txv_login_out);
		TextView txvMyAccount = (TextView) rootView.findViewById(R.id.txv_my_account);
		UserInfo info = AppState.getInstance().getUserInfo();
		if (!TextUtils.isEmpty(info.userName) && info.userName.startsWith("HG_")
) {
			loginOut.setText(getString(R.string.login));
			txvMyAccount.setText(R.string.my_account);
		} else {
			loginOut.setText(getString(R.string.signoff_account));
			txvMyAccount.setText(info.nickName);

		}
	}
	
	/**
	 * Every id bound here must exist in both the day and night layouts, because a missing view
	 * makes findViewById return null and the setOnClickListener call throws.
	 */
	private void bindClickListeners() {
	    rootView.findViewById(R.id.btnBack).setOnClickListener(this);
	    rootView.findViewById(R.id.clear_cache_container).setOnClickListener(this);
	    rootView.findViewById(R.id.fontSettingLine).setOnClickListener(this);
	    rootView.findViewById(R.id.feedback).setOnClickListener(this);
	    rootView.findViewById(R.id.update_check).setOnClickListener(this);
	    rootView.findViewById(R.id.about).setOnClickListener(this);
	    rootView.findViewById(R.id.imageSettingLine).setOnClickListener(this);
	    rootView.findViewById(R.id.togglePush).setOnClickListener(this);
	    rootView.findViewById(R.id.toggleNightMode).setOnClickListener(this);
	    rootView.findViewById(R.id.offline_download).setOnClickListener(this);
	    rootView.findViewById(R.id.app_recommendation).setOnClickListener(this);
	    rootView.findViewById(R.id.login_out).setOnClickListener(this);
	    rootView.findViewById(R.id.bind_social).setOnClickListener(this);
	    rootView.findViewById(R.id.toggle_favorite_and_share).setOnClickListener(this);
	    rootView.findViewById(R.id.toggle_book_channel_share).setOnClickListener(this);
	    rootView.findViewById(R.id.toggle_thumb_comment_share).setOnClickListener(this);
	    rootView.findViewById(R.id.toggleSwipe).setOnClickListener(this);
	    // The test row is made visible and clickable only with enableTestUI; otherwise onClick
	    // never receives R.id.test from it.
	    if (HipuApplication.getInstance().enableTestUI) {
	        View testView = rootView.findViewById(R.id.test);
	        testView.setVisibility(View.VISIBLE);
	        testView.setOnClickListener(this);
	    }
	    rootView.findViewById(R.id.togglePushSound).setOnClickListener(this);
	    
	    refreshLoginLabels();
	    refreshPushSoundToggle();
	}
	
	/**
	 * The three share toggles keep their state only in PrefUtil under their own key, which
	 * defaults to false; on shows sync_on and off shows sync_off.
	 */
	private void refreshFavoriteToggle() {
	    boolean syncOptionOn = PrefUtil.getBoolean("favorite_share", false);
        ImageView toggleSync = (ImageView) rootView.findViewById(R.id.toggle_favorite_and_share);
        if (syncOptionOn) {
            toggleSync.setImageResource(R.drawable.sync_on);
        }
        else {
            toggleSync.setImageResource(R.drawable.sync_off);
        }
    }
	
	/**
	 * Read, invert, write, redraw: tapping twice from a missing key stores true and then false.
	 */
	private void toggleFavoriteShare() {
	    boolean syncOptionOn = PrefUtil.getBoolean("favorite_share", false);
        syncOptionOn = !syncOptionOn;
        PrefUtil.putBoolean("favorite_share",syncOptionOn);
        refreshFavoriteToggle();
    }
	
    private void refreshBookChannelToggle() {
        boolean syncOptionOn = PrefUtil.getBoolean("book_channel_share", false);
        ImageView toggleSync = (ImageView) rootView.findViewById(R.id.toggle_book_channel_share);
        if (syncOptionOn) {
            toggleSync.setImageResource(R.drawable.sync_on);
        }
        else {
            toggleSync.setImageResource(R.drawable.sync_off);
        }
    }
	
    
    /**
     * Unlike the share toggles, the live value here is the HipuApplication field; the preference
     * only receives a copy of it.
     */
    private void toggleSwipeDoc(View v) {
        HipuApplication.getInstance().enableSwipeDoc = !HipuApplication.getInstance().enableSwipeDoc;
        PrefUtil.putBoolean("enable_swipe_doc", HipuApplication.getInstance().enableSwipeDoc);
        refreshSwipeToggle();
    }
    
    private void toggleBookChannelShare() {
        boolean syncOptionOn = PrefUtil.getBoolean("book_channel_share", false);
        syncOptionOn = !syncOptionOn;
        PrefUtil.putBoolean("book_channel_share",syncOptionOn);
        refreshBookChannelToggle();
    }
	
	
	/**
	 * Flips nightMode and redraws its icon, then flips themeChanged instead of setting it, so two
	 * switches in a row bring it back to its first value. After saving, it starts a new
	 * SettingsActivity and finishes this one, so the new fragment inflates the layout that matches
	 * the new mode.
	 */
	private void toggleNightMode(View v) {
	    boolean nightMode = HipuApplication.getInstance().nightMode;
	    nightMode = !nightMode;
	    HipuApplication.getInstance().nightMode = nightMode;
		refreshNightModeToggle();
		
		HipuApplication.getInstance().themeChanged = !HipuApplication.getInstance().themeChanged;
		PrefUtil.putBoolean("nightMode", HipuApplication.getInstance().nightMode);
		
		Intent it = new Intent(activity, SettingsActivity.class);
		activity.startActivity(it);
		activity.finish();
	}
	
	private void refreshThumbCommentToggle() {
        boolean syncOptionOn = PrefUtil.getBoolean("thumb_up_comment_share", false);
        ImageView toggleSync = (ImageView) rootView.findViewById(R.id.toggle_thumb_comment_share);
        if (syncOptionOn) {
            toggleSync.setImageResource(R.drawable.sync_on);
        }
        else {
            toggleSync.setImageResource(R.drawable.sync_off);
        }
	}
	
	private void toggleThumbCommentShare() {
        boolean syncOptionOn = PrefUtil.getBoolean("thumb_up_comment_share", false);
        syncOptionOn = !syncOptionOn;
        PrefUtil.putBoolean("thumb_up_comment_share",syncOptionOn);
        refreshThumbCommentToggle();
	}
	
	/**
	 * The icon shows the live HipuApplication value, not the preference.
	 */
	private void refreshSwipeToggle() {
	    ImageView toggleSync = (ImageView) rootView.findViewById(R.id.toggleSwipe);
	    if (HipuApplication.getInstance().enableSwipeDoc) {
	        toggleSync.setImageResource(R.drawable.sync_on);
	    }
	    else {
	        toggleSync.setImageResource(R.drawable.sync_off);
	    }
	}
	
	private void refreshPushToggle() {
		ImageView toggleEnablePush = (ImageView) rootView.findViewById(R.id.togglePush);
		
		if (HipuApplication.getInstance().enablePush) {
			toggleEnablePush.setImageResource(R.drawable.sync_on);
		} else {
			toggleEnablePush.setImageResource(R.drawable.sync_off);
		}
	}
	
	/**
	 * Maps fontSize 0 to 3 onto small, middle, large and super large; any other value leaves the
	 * hint text unchanged.
	 */
	private void refreshFontSizeHint() {
	    TextView font_size = (TextView) rootView.findViewById(R.id.text_size_hint);
	    int which_font = HipuApplication.getInstance().fontSize;
	    switch (which_font) {
            case 0:
                font_size.setText(R.string.font_small);
                break;
            case 1:
                font_size.setText(R.string.font_middle);
                break;
            case 2:
                font_size.setText(R.string.font_large);
                break;
            case 3:
                font_size.setText(R.string.font_super_large);
                break;                    
        }
	}
	
	/**
	 * Replaces the shared static AdTracker.logger; onAboutClick calls this just before it opens
	 * the About screen.
	 */
	private void setPageStat() {
		AdTracker.logger = Logger2.create(TAG, 2);
	}

	/**
	 * Shows the stored size only when it is above 0 and the CACULATE_CACHE flag reads false;
	 * otherwise it shows the spinner and starts a count with flag 1. Example: a cacheSize of -1 on
	 * the first resume, or 0 after clearing, always triggers a recount. So does any size while the
	 * flag is true, and both calculateCacheSize and clearCache set it.
	 */
	private void refreshCacheSize() {
		TextView cache_size = (TextView) rootView.findViewById(R.id.cache_size);
		if (cacheSize > 0 && !FeatureConfig.getFlag(CacheFlagKey.CACULATE_CACHE, false)) {
			cache_size.setText(String.format("%dM", cacheSize));
		} else {
			rootView.findViewById(R.id.clear_progress_bar).setVisibility(View.VISIBLE);
			cache_size.setVisibility(View.GONE);

			CacheSizeTask cacheSizeTask = new CacheSizeTask(this);
			cacheSizeTask.execute(1);
		}
	}

	/**
	 * Runs on the CacheSizeTask background thread. Stores the result in cacheSize, which the task
	 * then shows, and sets the CACULATE_CACHE flag.
	 */
	final long calculateCacheSize() {
	      long size = 0;
	      CacheUtils.getCacheDir();
	      size += CacheUtils.sizeOf(new File(CacheUtils.getCacheDir()));
	      // Integer division truncates: 5,767,168 bytes is 5.5 MB but gives 5, and anything under
	      // 1,048,576 bytes gives 0.
	      size /= 1024 * 1024; // to MBs
	      cacheSize = size;
	      FeatureConfig.setFlag(CacheFlagKey.CACULATE_CACHE);
	      return size;
	 }

	 /**
	  * Flag 2 makes the task call clearCache in the background; the label then reads 0M.
	  */
	 private void startClearCache() {
	     CacheSizeTask cacheSizeTask = new CacheSizeTask(this);
	     cacheSizeTask.execute(2);
	 }

	 final void clearCache() {
	     // The deletions run in order inside one try. An exception skips the rest without any
	     // message, but the flag and the zero size below are still set, so the label reads 0M
	     // either way.
	     try {
	         File dir = new File(CacheUtils.getCacheDir() + "/users");
	         // Removes the users directory with its contents; the mkdirs below brings back only
	         // the empty directory.
	         CacheUtils.deleteRecursive(dir);
	         // the 'users' directory shall be kept
	         dir.mkdirs();
	         CacheUtils.deleteRecursive(new File(CacheUtils.getDataPath()));
	         CacheUtils.deleteRecursive(new File(CacheUtils.getCacheDir() + "/logs"));
	         ImageDbCache.clearImages();
	         CacheUtils.clearCache();
	     }
	     catch (Exception e) {}
		
	     FeatureConfig.setFlag(CacheFlagKey.CACULATE_CACHE);
	     cacheSize = 0;

	 }
		
	/**
	 * loadingImage 2 shows the Wi-Fi text, 0 shows the no-image text, and any other value, 1
	 * included, shows the always-load text.
	 */
	private void refreshImageSettingLabel() {
		TextView image_setting = (TextView) rootView.findViewById(R.id.image_setting);
		int LoadingImage = HipuApplication.getInstance().loadingImage;
		switch (LoadingImage) {
            case 2:
                image_setting.setText(R.string.load_image_wifi_notip);
                break;
            case 0:
                image_setting.setText(R.string.load_no_image_notip);
                break;
            default:
                image_setting.setText(R.string.load_image_always_notip);
                break;
        }		
	}

	private void refreshNightModeToggle() {
		ImageView toggleNightMode = (ImageView) rootView.findViewById(R.id.toggleNightMode);
		if (HipuApplication.getInstance().nightMode) {
			toggleNightMode.setImageResource(R.drawable.sync_on);
		} else {
			toggleNightMode.setImageResource(R.drawable.sync_off);
		}
	}

	private void openOfflineDownload() {
		Intent intent = new Intent(activity, OfflineDownloadActivity.class);
		activity.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
	}
	
	/**
	 * Lets the host activity pass results on to activityResultHandler; nothing happens while no
	 * handler is set.
	 */
	public void forwardActivityResult(int requestCode, int resultCode,Intent data) {
		if (activityResultHandler != null) { 
			activityResultHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Request code that startLogin uses and onActivityResult matches.
	 */
	private final int REQUEST_CODE_LOGIN = 1234;

	private void startLogin() {
		Intent in = new Intent(getActivity(), NormalLoginActivity.class);
		startActivityForResult(in, REQUEST_CODE_LOGIN);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login screen refreshes the labels, binds push and
		// starts the application's services; any other code, or a cancel, leaves state unchanged.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
			refreshLoginLabels();
			GetuiPushReceiver.bindPush();
			HipuApplication.getInstance().initServices();
		}
	}
	
    /**
     * Only shows the dialog; what happens on either button is left to the two listener objects,
     * which each receive this fragment.
     */
    public void onSignOff() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.signoff)
                .setMessage(R.string.signoff_confirm)
                .setNegativeButton(R.string.cancel, new SignOffCancelListener(this))
                .setPositiveButton(R.string.signoff, new SignOffConfirmListener(this))
                .create()
                .show();
    }
    
    /**
     * Clear local logged-in data.
     */
    public void clearAccountData() {
        // clearSession is called on the current AppState before resetInstance, so the old
        // instance's session is cleared first.
        AppState.getInstance().clearSession();
        AppState.resetInstance();
        PrefUtil.putBoolean("login_finished", false);
        DeviceIdUtil.resetDeviceId();
        // Push is paused and every queued task is cancelled before the stores, channels and flags
        // are reset, and runSyncTask starts last, after all of them.
        HipuApplication.getInstance().setPushPaused(true);
        TaskDispatcher.getInstance().cancelAll();
        PrefUtil.putBoolean("skipped_login_signoff", true);
        FeatureConfig.reset();
        SyncManager.getInstance().updateService();
        DocumentStore.clearJokeFavorites();
        DocumentStore.clearRecommended();
        ChannelManager.getInstance().reload();
        Analytics.trackSignOff(getActivity());
        FtueManager.getInstance().setXiaomiLoginPrompt(true);
        HipuApplication.getInstance().runSyncTask();
    }

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; bind_social and unknown ids do nothing.
		switch(v.getId()){
			case R.id.clear_cache_container:
				onClearCacheClick(v);
				break;
			case R.id.fontSettingLine:
			    onFontSizeClick(v);
			    break;
			case R.id.feedback:
			    startActivity(new Intent(getActivity(), FeedbackActivity.class));
			    break;
			case R.id.update_check:
			    onUpdateCheckClick(v);
			    break;
			case R.id.about:
			    onAboutClick(v);
			    break;
			case R.id.test:
			    onTestClick(v);
			    break;
			case R.id.imageSettingLine:
			    onImageSettingClick(v);
			    break;
			case R.id.togglePush:
			    onPushToggleClick(v);
			    break;
			case R.id.toggleNightMode:
			    toggleNightMode(v);
			    break;
			case R.id.offline_download:
			    openOfflineDownload();
			    break;
			case R.id.btnBack:
			    getActivity().finish();
			    break;
			case R.id.app_recommendation:
			    onAppRecommendationClick(v);
			    break;
			case R.id.login_out:
			    // Uses the same HG_ test as refreshLoginLabels, so the action matches the row's
			    // text: login for an HG_ name, the sign-off dialog otherwise.
			    UserInfo info = AppState.getInstance().getUserInfo();
			    if (!TextUtils.isEmpty(info.userName) && info.userName.startsWith("HG_")
) {
			        if (PushConfig.useXiaomiLogin) {
			            onXiaomiLogin();
			        } else {
			            startLogin();
			        }
			    } else {
			        onSignOff();
			    }
			    break;
			case R.id.togglePushSound:
			    toggleMutePushSound();
			    break;
			case R.id.bind_social:
			    break;
			case R.id.toggle_favorite_and_share:
			    toggleFavoriteShare();
			    break;
			case R.id.toggle_book_channel_share:
			    toggleBookChannelShare();
			    break;
			case R.id.toggle_thumb_comment_share:
                toggleThumbCommentShare();
                break;
			case R.id.toggleSwipe:
			    toggleSwipeDoc(v);
			    break;
			default:
			break;
		}
	}

    public void onXiaomiLogin() {
        
    }
	
	public void onAppRecommendationClick(View v) {
	    Intent intent = new Intent(activity, AppRecommendationActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        
        Analytics.logEvent(v.getContext(), "launchAppRecommendation", "setting");
    }

    public void onImageSettingClick(View v) {
		settingType = SettingType.IMAGE_LOAD_SETTING;
		ImageLoadSelectListView selectListView = new ImageLoadSelectListView(activity);
		selectListView.setOnItemClickListener(this);
		dialog = new AlertDialog.Builder(activity).setView(selectListView).create();
		dialog.show();
	}
	
	public void onFontSizeClick(View v) {
		settingType = SettingType.FONT_SIZE_SETTING;
		FontSizeSelectListView selectListView = new FontSizeSelectListView(activity);
		selectListView.setOnItemClickListener(this);
		dialog = new AlertDialog.Builder(activity).setView(selectListView).create();
		dialog.show();
	}
	
	/**
	 * Flips enablePush, saves it and redraws the icon before it talks to the push services.
	 */
	public void onPushToggleClick(View v) {
		boolean enablePush = !HipuApplication.getInstance().enablePush;
		HipuApplication.getInstance().enablePush = enablePush;
		PrefUtil.putBoolean("enable_push", enablePush);
		refreshPushToggle();
		// Each push library is switched on or off only when its PushConfig flag is set, and its
		// token is bound again afterwards; the second bind request is dispatched whatever the
		// flags say.
		if (PushConfig.umengPushEnabled) {
		    PushAgent mPushAgent = PushAgent.getInstance(getActivity());
		    if (enablePush) {
		        mPushAgent.enable();
		    } else {
		        mPushAgent.disable();
		    }		    
		    new BindUmengTokenRequest(null).dispatch();
		}
		new BindXiaomiTokenRequest(null).dispatch();
		if (PushConfig.getuiPushEnabled) {
		    if (enablePush) {
		        PushManager.getInstance().turnOnPush(getActivity());
		    } else {
		        PushManager.getInstance().turnOffPush(getActivity());
		    }
		    // The token bind for this library is sent only once PushManager reports a non-empty
		    // client id.
		    if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(getActivity()))) {
		        new BindGetuiTokenRequest(null, null).dispatch();
		    }
		}
		
		// pausePushAll or resumePushAll runs last, after the switches for each library.
		if (!enablePush) {
		    HipuApplication.getInstance().pausePushAll();
		} else {
		    HipuApplication.getInstance().resumePushAll();
		}		
	    Analytics.logEvent(getActivity(), "enablePush", "on", enablePush ? "true" : "false");
	}
	
	public void onClearCacheClick(View v) {
		startClearCache();
	}
	
	public void onAboutClick(View v) {
		Intent intent = new Intent(activity, AboutActivity.class);
		setPageStat();
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
	}
	
	public void onTestClick(View v) {
		Intent intent = new Intent(activity, MainTestActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
	}
	
	/**
	 * true swaps the update arrow for a spinner, and false brings the arrow back.
	 */
	void setCheckingUpdate(boolean updating) {
	    ProgressBar updateProgress = (ProgressBar) rootView.findViewById(R.id.check_update_progress);
	    ImageView updateArrow = (ImageView) rootView.findViewById(R.id.check_update_arrow);
	    if (updating) {
	        updateProgress.setVisibility(View.VISIBLE);
	        updateArrow.setVisibility(View.GONE);
	    } else {
	        updateProgress.setVisibility(View.GONE);
	        updateArrow.setVisibility(View.VISIBLE);
	    }

	}
	
	/**
	 * These listeners are built with the fragment instance before onCreateView sets rootView, so
	 * they must not touch views until the view exists.
	 */
	UpdateCallback updateListener = new UpdateCheckListener(this);
	
	RequestCallback2 sinaUnbindListener = new SinaUnbindListener(this);
	
	private BindCallback loginListener = new LoginResultListener(this);
	
	/**
	 * Shows the spinner before the check starts and passes updateListener to the handler.
	 */
	public void onUpdateCheckClick(View v) {
	    setCheckingUpdate(true);
	    AppUpdateHandler updateHandler = new AppUpdateHandler(activity, updateListener, true);
	    updateHandler.checkUpdate();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		// The dialog is dismissed first, so it closes even when the choice below is ignored.
		if(dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
		if (settingType == SettingType.FONT_SIZE_SETTING){	
			int which_font = HipuApplication.getInstance().fontSize;			
			// Choosing the current size does nothing, and position 4 is never stored as a size.
			if (which_font == position || position == 4)
				return;
			HipuApplication.getInstance().fontSize = position;
			PrefUtil.putInt("font_size", position);
			refreshFontSizeHint();
			Analytics.trackFontSize(getActivity(), position);
		}
		else {
			int image = 1;
			int which_load_image = HipuApplication.getInstance().loadingImage;
			// List positions differ from stored values: position 0 stores 1, 1 stores 0, 2 stores
			// 2, 3 changes nothing, and any higher position is stored as it is. Example: tapping
			// position 1 while loadingImage is 1 stores 0, and the label switches to the no-image
			// text.
			switch (position) {
	            case 0:
	                image = 1;
	                break;
	            case 1:
	                image = 0;
	                break;
	            case 2:
	                image = 2;
	                break;
	            case 3:
	                return;
	            default:
	                image = position;
	                break;
	        }
			
			if (which_load_image == image)
				return;
			HipuApplication.getInstance().loadingImage = image;
			PrefUtil.putInt("loading_image", image);
			refreshImageSettingLabel();
			// The event logs the list position, not the stored value.
			Analytics.logEvent(getActivity(), "showImage", "option", String.valueOf(position));
		}
	}

	@Override
	public void onResume() {
	    super.onResume();
		// Redraws every label from stored state on each resume; refreshCacheSize may also start a
		// background count.
		refreshFontSizeHint();
		refreshCacheSize();
		refreshImageSettingLabel();
		refreshPushToggle();
	    refreshNightModeToggle();
	    refreshSwipeToggle();
	    refreshLoginLabels();
	    refreshFavoriteToggle();
	    refreshBookChannelToggle();
	    refreshThumbCommentToggle();
	}
	
	/**
	 * Flips and saves mutePushSound, then sends the same token bind requests as onPushToggleClick
	 * without turning any push service on or off.
	 */
	private void toggleMutePushSound() {
	    HipuApplication.getInstance().mutePushSound = !HipuApplication.getInstance().mutePushSound;
        PrefUtil.putBoolean("mute_push_sound", HipuApplication.getInstance().mutePushSound);
        refreshPushSoundToggle();
        if (PushConfig.umengPushEnabled) {             
            new BindUmengTokenRequest(null).dispatch();
        }
        new BindXiaomiTokenRequest(null).dispatch();
        if (PushConfig.getuiPushEnabled) {             
            if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(getActivity()))) {
                new BindGetuiTokenRequest(null, null).dispatch();
            }
        }
	}
	
	private void refreshPushSoundToggle() {
	    TextView pushNotifySound = (TextView) rootView.findViewById(R.id.pushNotifySound);
        ImageView pushSoundToggle = (ImageView) rootView.findViewById(R.id.togglePushSound);
        // The icon is inverted against the field: muted shows sync_off.
        if (HipuApplication.getInstance().mutePushSound) {
            pushSoundToggle.setImageResource(R.drawable.sync_off);
        } else {
            pushSoundToggle.setImageResource(R.drawable.sync_on);
        }
    }

    @Override
    public void onSwipeCancel() {
        
    }

    @Override
    public void onSwipeForward() {
        
    }

    @Override
    public void onSwipeBack() {
        // Only a backward swipe acts: it closes the activity with a slide-out animation, while
        // cancel and forward swipes do nothing.
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.slide_out_right);
    }
}
