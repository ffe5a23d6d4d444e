/*
 * Screen for picking channels to save for offline reading, and for starting, stopping and
 * scheduling that download. onCreate builds the channel rows, restores saved selection and
 * progress from SyncManager, and adds a header with the image and auto-download toggles. onResume
 * binds OfflineDownloadService; onPause saves the channels, gives the service a
 * DownloadProgressLogger callback and unbinds. The downloading flag tracks the request in flight
 * and drives the start button text, and the DownloadCallback methods update it and the row
 * progress. Auto download sets a daily AlarmManager alarm that starts the service with an
 * autoDownload extra.
 */
package com.wellatro.child.ui.offline;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionBarListener;
import unnamed.AppState;
import unnamed.Analytics;
import unnamed.AutoTimeConfirmListener;
import unnamed.ChannelItemClickListener3;
import unnamed.Channel;
import unnamed.DialogCancelListener;
import unnamed.DismissDialogListener;
import unnamed.DownloadCallback;
import unnamed.DownloadProgressLogger;
import unnamed.DownloadRequest;
import unnamed.DownloadResult;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.OfflineChannel;
import unnamed.OfflineChannelAdapter;
import unnamed.OfflineServiceConnection;
import unnamed.OfflineStartClickListener;
import unnamed.OfflineTaskListener;
import unnamed.PrefUtil;
import unnamed.RequestCallback2;
import unnamed.SyncManager;
import unnamed.TimeChangedListener;
import unnamed.TimeUtil;
import unnamed.ToastUtil;

public class OfflineDownloadActivity extends HipuBaseActivity implements
		DownloadCallback, ActionBarListener {
	Button startButton = null;
	ListView listView = null;
	/**
	 * Rows shown by the adapter. Each visible row's tag is an index into this list, which
	 * updateChannelProgress relies on.
	 */
	public LinkedList<OfflineChannel> channels = null;
	public LinkedList<Channel> channelList = null;
	RequestCallback2 progressListener = new OfflineTaskListener(this);
	SyncManager channelManager = null;
	public View headerView = null;
	boolean allSelected = false;
	/**
	 * Read from the "init" extra; it lets leaving the page on Wi-Fi start a download.
	 */
	boolean launchedFromInit = false;
	public View.OnClickListener clickListener = new ChannelItemClickListener3(
			this);
	public BaseAdapter adapter = new OfflineChannelAdapter(this);
	public AlertDialog timeDialog = null;
	TimePicker timePicker = null;
	public String autoDownloadTime = "7:30";

	/**
	 * Stays null until set from outside this class. The methods that need it return early while it
	 * is null.
	 */
	public OfflineDownloadService service = null;
	ServiceConnection serviceConnection = new OfflineServiceConnection(this);

	/** Set when a request is posted, then cleared when the request is fully finished */
	private boolean downloading = false;

	/** The last download request handed to the service. */
	private DownloadRequest downloadRequest;

	private void setSyncIcon(ImageView iv, boolean needsync) {
		if (needsync) {
			iv.setImageResource(R.drawable.sync_on);
		} else {
			iv.setImageResource(R.drawable.sync_off);
		}
	}

	public void updateDownloading(boolean downloading) {
		this.downloading = downloading;
		if (this.downloading) {
			startButton.setText(R.string.stop);
		} else {
			startButton.setText(R.string.start);
		}
	}



	/**
	 * Any progress event marks the page as downloading, even one with an empty channel id. Only
	 * visible rows are searched, and a channel's stored progress is updated only when its row is
	 * on screen.
	 */
	private void updateChannelProgress(String channelId, int progress) {
		if (!downloading) {
			downloading = true;
			startButton.setText(R.string.stop);
		}
		if (TextUtils.isEmpty(channelId)) {
			return;
		}
		if (adapter == null) {
			return;
		}
		int firstVisible = listView.getFirstVisiblePosition();
		int lastVisible = listView.getLastVisiblePosition();
		View v = null;
		// For example, visible positions 3 to 6 map to child indices 0 to 3. The scan stops at the
		// first missing child and skips untagged views such as the header.
		for (int i = firstVisible; i <= lastVisible; i++) {
			// child views are indexed from the first visible position
			v = listView.getChildAt(i - firstVisible);
			if (v == null) {
				return;
			}
			Object tag = v.getTag();
			if (tag == null) {
				continue;
			}
			int idx = (Integer) tag;
			OfflineChannel channel = channels.get(idx);
			if (channel.id.equals(channelId)) {
				TextView progressView = (TextView) v
						.findViewById(R.id.txtProgress);
				if (progressView != null) {
					channel.progress = progress;
					progressView.setText(String.valueOf(progress) + "%");
					ProgressBar progressBar = (ProgressBar) v
							.findViewById(R.id.progressbar);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
				break;
			}
			
		}
	}

	/**
	 * When auto download is on, the start-time label is highlighted and tapping it changes the
	 * time. When off, it is dimmed and not clickable. Night mode picks its own colors.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateAutoTimeView() {
		if (headerView != null) {
			TextView view = (TextView) headerView
					.findViewById(R.id.txtAutoTime);
			view.setText(HipuApplication.getInstance().offlineStartTime);
			if (HipuApplication.getInstance().offlineAutoDownload) {
				if (nightMode) {
					view.setTextColor(getResources().getColor(
							R.color.content_text_hl_nt));
				} else {
					view.setTextColor(getResources().getColor(
							R.color.content_text_hl));
				}
				view.setOnClickListener(new OfflineStartClickListener(this));
			} else {
				if (nightMode) {
					view.setTextColor(getResources().getColor(
							R.color.content_other_text_nt));
				} else {
					view.setTextColor(getResources().getColor(
							R.color.content_other_text));
				}

				view.setOnClickListener(null);
			}
		}
	}

	private void updateSelectAllView() {
		if (headerView != null) {
			ImageView view = (ImageView) headerView
					.findViewById(R.id.imgSelectAll);
			if (allSelected) {
				view.setImageResource(R.drawable.setting_download_allselect_on);
			} else {
				view.setImageResource(R.drawable.setting_download_allselect_off);
			}
		}
	}

	/**
	 * Always puts the "-999" popular-news entry first and skips picture and URL channels. Each
	 * entry then copies selected and progress from the saved entry with the same id, and the new
	 * list replaces the saved one and is persisted.
	 */
	public void buildChannelList() {
		channels = new LinkedList<OfflineChannel>();
		OfflineChannel ch = new OfflineChannel("-999",
				getString(R.string.popular_news));
		channels.add(ch);
		if (channelList != null) {
			for (Channel c : channelList) {
				if ("picture".equalsIgnoreCase(c.type)
						|| "url_channel".equalsIgnoreCase(c.type))
					continue;
				OfflineChannel item = new OfflineChannel(c.id, c.name);
				channels.add(item);
			}
		}
		if (SyncManager.getInstance().getChannels() != null) {
			for (OfflineChannel c : channels) {
				OfflineChannel tmp = channelManager.findChannel(c.id);
				if (tmp != null) {
					c.selected = tmp.selected;
					c.progress = tmp.progress;
				}
			}
		}
		channelManager.setChannels(channels);
		channelManager.save();
	}

	/**
	 * The task is registered with the activity before dispatch. onCreate calls buildChannelList
	 * right after this without waiting, so that first build uses whatever channelList holds at the
	 * time.
	 */
	private void fetchChannels() {
		DownloadResult task = new DownloadResult(progressListener);
		addListener(task);
		task.dispatch();
	}

	/**
	 * The picker starts at the saved offline start time, and the dialog title shows it. The dialog
	 * is kept in timeDialog; confirming is handled by AutoTimeConfirmListener, and Cancel just
	 * closes it.
	 */
	public void showTimePicker() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.offline_time_picker, null);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker1);

		// 初始化Timepicker
		int h = TimeUtil.getHour(HipuApplication.getInstance().offlineStartTime);
		int mi = TimeUtil.getMinute(HipuApplication.getInstance().offlineStartTime);
		timePicker.setCurrentHour(h);
		timePicker.setCurrentMinute(mi);

		// 监听Timepicker的改变事件
		timePicker
				.setOnTimeChangedListener(new TimeChangedListener(this));

		// 创建Dialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(HipuApplication.getInstance().offlineStartTime);
		dialog.setPositiveButton(R.string.set_confirm,
				new AutoTimeConfirmListener(this));

		dialog.setNegativeButton(R.string.cancel, null);

		dialog.setView(view);

		timeDialog = dialog.create();
		timeDialog.show();

	}

	// 自动下载到点执行
	private void scheduleAutoDownload() {
		// Falls back to 7:30 when no start time is saved, then works out the minutes until its
		// next occurrence.
		String t = HipuApplication.getInstance().offlineStartTime;
		if (TextUtils.isEmpty(t)) {
			t = "7:30";
		}

		int start_hour = TimeUtil.getHour(t);
		int start_minute = TimeUtil.getMinute(t);
		int delaySeconds = 0;

		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int startTime = -1;
		// A start time earlier than now moves to tomorrow. At 22:10 with a 7:30 start, the hour
		// becomes 31, so startTime is 1890, now is 1330, and the delay is 560 minutes. A start in
		// the current minute gives a delay of 0. The else-if always holds when the first test
		// fails, so startTime is never left at -1.
		if (start_hour < hour || (start_hour == hour && start_minute < minute)) {
			start_hour += 24;
			startTime = start_hour * 60 + start_minute;
		} else if (hour <= start_hour) {
			startTime = start_hour * 60 + start_minute;
		}
		delaySeconds = startTime - (hour * 60 + minute);
		// From here on the value is in milliseconds, despite its name.
		delaySeconds = delaySeconds * 60 * 1000;
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(OfflineDownloadActivity.this,
				OfflineDownloadService.class);
		intent.putExtra("autoDownload", true);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		// The first run comes after the delay on the elapsed-realtime clock, which wakes the
		// device, and repeats every day from then.
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + delaySeconds,
				AlarmManager.INTERVAL_DAY, pendingIntent);

	}

	/**
	 * Builds an intent for the same component with the same request code as the scheduling one.
	 * Extras do not count in PendingIntent matching, so cancel finds the alarm set by
	 * scheduleAutoDownload.
	 */
	private void cancelAutoDownload() {
		Logger2.debug("offline", "stop auto download");
		Intent intent = new Intent(OfflineDownloadActivity.this,
				OfflineDownloadService.class);
		intent.putExtra("autoDownload", true);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
	}

	/**
	 * Drops any existing alarm first, then sets one for the currently saved start time.
	 */
	public void rescheduleAutoDownload() {
		Logger2.debug("offline", "*** rescheudle Auto download");
		cancelAutoDownload();
		scheduleAutoDownload();
	}

	@Override
	public void onDownloadComplete() {
		downloading = false;
		// Re-enables the button, which stopping a download leaves disabled.
		startButton.setEnabled(true);
		startButton.setText(R.string.start);
		ToastUtil.showToast(getString(R.string.offline_download_complete), false);
	}

	@Override
	public void onDownloadError(int what, String error) {
		downloading = false;
		ToastUtil.showToast(error, false);
		// Only error code 1 re-enables the button. Any other code leaves it as it was, disabled if
		// a stop was in progress.
		if (what == 1) {
			startButton.setEnabled(true);
		}
		startButton.setText(getString(R.string.start));
	}

	@Override
	public void onDownloadProgress(String channelId, int progress) {
		updateChannelProgress(channelId, progress);
	}

	@Override
	public void onSwipeBack() {
		onBackPressed();
	}

	@Override
	public void onSwipeForward() {

	}

	@Override
	public void onSwipeCancel() {

	}

	/**
	 * When idle, it gathers the ids of selected channels and resets every channel's progress to 0.
	 * If none is selected, it shows a hint and preselects the "-999" and "-998" entries without
	 * starting, so the user must press again. Otherwise it saves the selection, builds a request
	 * using the image preference, starts and drives the service, and logs analytics. While
	 * downloading, it asks the service to cancel and disables the button until a completion
	 * callback re-enables it, or an error callback with code 1.
	 */
	public void toggleDownload() {
		if (service == null) {
			return;
		}
		if (!downloading) {
			final List<String> channelIds = new ArrayList<String>();
			for (OfflineChannel c : channels) {
				if (c.selected) {
					channelIds.add(c.id);
				}
				c.progress = 0;
			}
			if (channelIds.size() == 0) {
				ToastUtil.showToast(getString(R.string.offline_select_one_channel), false);
				for (OfflineChannel c : channels) {
					if ("-999".equals(c.id) || "-998".equals(c.id)) {
						c.selected = true;
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				channelManager.setChannels(channels);
				channelManager.save();
				adapter.notifyDataSetChanged();

				boolean withImage = PrefUtil.getBoolean("offline_with_image2", true);
				downloadRequest = new DownloadRequest(withImage, channelIds, false);

				// Start the service at least once.
				startService(new Intent(this, OfflineDownloadService.class));
				// The flag is set before the service call, so progress callbacks that arrive
				// during it see a download in progress.
				downloading = true;
				service.startDownload(downloadRequest);
				startButton.setText(R.string.stop);
				ToastUtil.showToast(R.string.offline_download_started, false);
				int channelCount = 0;
				for (OfflineChannel c : channels) {
					if (c.selected) {
						++channelCount;
					}
				}
				ContentValues values = new ContentValues();
				values.put("channelCount", String.valueOf(channelCount));
				values.put("allChannels", allSelected ? "true" : "false");
				Analytics.logEvent(this, "offlineDownload", "offlineDownload",
						values);
			}
		} else {
			service.cancelDownload();
			downloading = false;
			startButton.setText(getString(R.string.offline_download_cancelling));
			startButton.setEnabled(false);

			Analytics.logEvent(this, "offlineDownload", "offlineDownloadCancel");
		}
	}

	/**
	 * Flips the stored auto-download setting, refreshes the icon and the time label, then sets or
	 * cancels the daily alarm before saving the choice.
	 */
	public void onAutoDownload(View v) {
		boolean isCheck = false;
		if (!HipuApplication.getInstance().offlineAutoDownload) {
			isCheck = true;
		}
		HipuApplication.getInstance().offlineAutoDownload = isCheck;
		setSyncIcon((ImageView) v, isCheck);
		updateAutoTimeView();
		if (HipuApplication.getInstance().offlineAutoDownload) {
			scheduleAutoDownload();
		} else {
			cancelAutoDownload();
		}
		PrefUtil.putBoolean("offline_auto_download", isCheck);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the finish done by super.onBackPressed, so the exit uses the
		// slide-out animation.
		overridePendingTransition(0, R.anim.slide_out_right);
		// When launched from init, a download starts after leaving the page on Wi-Fi.
		if (launchedFromInit && !downloading && "wifi".equalsIgnoreCase(NetworkUtil.getNetworkTypeName(
				HipuApplication.getInstance().getApplicationContext()))) {
			toggleDownload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiOffline";
		super.onCreate(savedInstanceState);

		// set color of the status bar
		if (nightMode) {
			if (HipuApplication.setStatusBarTransparent(this, false)) {
				this.getWindow()
						.getDecorView()
						.setBackgroundColor(
								getResources().getColor(
										R.color.navi_bar_bg_nt));
			}
		} else {
			if (HipuApplication.setStatusBarTransparent(this, true)) {
				this.getWindow().getDecorView()
						.setBackgroundColor(
								getResources().getColor(R.color.navi_bar_bg));
			}
		}
		if (nightMode) {
			setContentView(R.layout.offline_download_layout_night);
		} else {
			setContentView(R.layout.offline_download_layout);
		}

		Intent intent = getIntent();
		launchedFromInit = intent.getBooleanExtra("init", false);

		SwipableVerticalLinearLayout swipableLayout = (SwipableVerticalLinearLayout) this
				.findViewById(R.id.swipper);
		swipableLayout.setOnSwipingListener(this);

		// Must be assigned before buildChannelList, which uses it.
		channelManager = SyncManager.getInstance();

		channelList = AppState.getInstance().getChannelManager().getSubscribedChannels();
		if (channelList == null || channelList.size() < 1) {
			fetchChannels();
		}
		buildChannelList();

		listView = (ListView) this.findViewById(R.id.list);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Night mode or day mode
		if (nightMode) {
			headerView = inflater.inflate(R.layout.offline_setting_header_night, listView,
					false);
		} else {
			headerView = inflater.inflate(R.layout.offline_setting_header, listView,
					false);
		}
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		setSyncIcon(
				(ImageView) headerView.findViewById(R.id.toggleImage),
				HipuApplication.getInstance().offlineWithImage);
		setSyncIcon(
				(ImageView) headerView.findViewById(R.id.toggleAutoDownload),
				HipuApplication.getInstance().offlineAutoDownload);

		// set auto download time view;
		updateAutoTimeView();

		startButton = (Button) this.findViewById(R.id.btnStart);
		listView.setAdapter(adapter);
		updateSelectAllView();
		Analytics.logEvent(this, "PageOffDownload");
	}



	/**
	 * Ignored while no service is bound or a request is running. Otherwise it toggles the image
	 * preference that later download requests read.
	 */
	public void onDownloadImage(View v) {
		if (service == null || service.isRunning()) {
			return;
		}
		boolean isCheck = false;
		if (!HipuApplication.getInstance().offlineWithImage) {
			isCheck = true;
		}
		HipuApplication.getInstance().offlineWithImage = isCheck;
		PrefUtil.putBoolean("offline_with_image2", isCheck);
		setSyncIcon((ImageView) v, isCheck);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the current selection and progress so buildChannelList and the service's auto
		// download can read them later.
		channelManager.setChannels(channels);
		channelManager.save();
		if (service != null) {
			service.setCallback(new DownloadProgressLogger(this));
		}
		unbindService(serviceConnection);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds on every resume, matching the unbind in onPause; BIND_AUTO_CREATE creates the
		// service if it is not running.
		bindService(new Intent(OfflineDownloadActivity.this, OfflineDownloadService.class), serviceConnection,
				BIND_AUTO_CREATE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ignored while no service is bound or a request is running. Otherwise it sets every channel
	 * to the same selection state and clears all progress.
	 */
	public void onSelectAll(View v) {
		if (service == null || service.isRunning()) {
			return;
		}
		allSelected = !allSelected;
		if (allSelected) {
			for (OfflineChannel c : channels) {
				c.selected = true;
				c.progress = 0;
			}
		} else {
			for (OfflineChannel c : channels) {
				c.selected = false;
				c.progress = 0;
			}
		}
		updateSelectAllView();
		adapter.notifyDataSetChanged();
	}

	public void onStart(View v) {
		// Starting checks the network first: on Wi-Fi it starts at once, otherwise it asks for
		// confirmation. Stopping skips the check.
		if (!downloading) {
			boolean wifi = "wifi".equalsIgnoreCase(NetworkUtil.getNetworkTypeName(HipuApplication.getInstance()
					.getApplicationContext()));
			if (wifi) {
				toggleDownload();
			} else {
				// Alert user to switch to WiFi
				new AlertDialog.Builder(this)
						.setTitle(R.string.offline_download_title)
						.setMessage(R.string.offline_no_wifi_confirm)
						.setNegativeButton(R.string.cancel,
								new DismissDialogListener(this))
						.setPositiveButton(R.string.offline_download_started,
								new DialogCancelListener(this)).create()
						.show();
			}
		} else {
			toggleDownload();
		}
	}
}
