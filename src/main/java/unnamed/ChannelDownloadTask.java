/*
 * Runs an offline download for the owning service off the UI thread: it fetches each requested
 * channel's news list and article status, then optionally collects and downloads their images.
 * doInBackground and the UI-thread callbacks hand off to downloadChannels, updateProgress and
 * onResult. The cancelled flag is checked between stages. Each stage ends in an integer status,
 * which onResult maps to a service callback after stopping the service. Each published
 * ProgressUpdate carries its own copied map, so the worker can keep changing its working map
 * afterwards.
 */
package unnamed;

import android.os.AsyncTask;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.offline.OfflineDownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDownloadTask extends AsyncTask<DownloadRequest, ProgressUpdate, Integer> {
	/**
	 * Status values returned by downloadChannels and matched by number in onResult: 0 done, 1
	 * cancelled, 2 network failure, 3 some images failed, 4 Wi-Fi required but absent.
	 */
	private final int STATUS_DONE = 0;
	private final int STATUS_CANCELLED = 1;
	private final int STATUS_NO_NETWORK = 2;
	private final int STATUS_PARTIAL_FAILED = 3;
	private final int STATUS_NO_WIFI = 4;

	DownloadRequest request = null;

	Map<String, Integer> progressByChannel = null;
	Map<String, List<NewsItem>> channelNews = null;

	OfflineDownloader cacheStore;

	int channelCount = 0;
	int fetchedCount = 0;

	// Pre-downloading statistics
	int totalCount = 0;         // Images
	/**
	 * Public and volatile so another thread can set it; downloadChannels polls it only between
	 * stages, so a fetch already in progress finishes before STATUS_CANCELLED is returned.
	 */
	public volatile boolean cancelled = false;
	/**
	 * Set to the summed size of the failed image lists only when that sum is above 0, and read by
	 * onResult for the status 3 message.
	 */
	public volatile int failedImageCount = 0;

	// Tasks related : image download
	Object lock = new Object();
	/**
	 * Accumulates the image URL counts of all channels before the downloads start; totalCount
	 * takes a copy of it.
	 */
	volatile int pendingCount = 0;

	// Service
	final OfflineDownloadService service;

	// Constructor
	public ChannelDownloadTask(OfflineDownloadService service, DownloadTaskFactory factory) {
		this.service = service;
		cacheStore = new OfflineDownloader(service.getApplicationContext());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.service.startForeground(0, service.buildNotification("test"));
	}

	@Override
	protected void onProgressUpdate(ProgressUpdate... values) {
		updateProgress(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}

	@Override
	protected Integer doInBackground(DownloadRequest... params) {
		return downloadChannels(params);
	}

	// Download
	protected Integer downloadChannels(DownloadRequest... params) {
		// Check if the downloading is already cancelled.
		if (cancelled) {
			return STATUS_CANCELLED;
		}

		// Only the first request passed to execute is used.
		request = params[0];

		// Wi-Fi is checked here and again just before the image downloads, because the news fetch
		// in between can take long enough for the network to change.
		boolean isConnectedToWIFI = "wifi".equalsIgnoreCase(NetworkUtil.getNetworkTypeName(HipuApplication.getInstance().getApplicationContext()));
		if (request.wifiOnly && !isConnectedToWIFI) {
			return STATUS_NO_WIFI;
		}

		ProgressUpdate progressUpdate = new ProgressUpdate(service);

		String firstChannelId = request.getSelectedChannelIds().get(0);

		Map<String, Integer> progressByChannel = new HashMap<String, Integer>();

		progressUpdate.scope = "u";
		progressUpdate.progressMap = progressByChannel;

		for (String channelId : request.getSelectedChannelIds()) {
			progressByChannel.put(channelId, 0);
		}

		channelCount = request.getSelectedChannelIds().size();

		int totalChannelCount = request.channelIds.size();
		// The fetch phase is budgeted percent points: 40 above eight channels, otherwise 30, with
		// 2 shown up front. With 10 channels, pieceSize is 0.25*38/10 = 0.95 and pieceSize2 is
		// 0.75*38/10 = 2.85.
		int percent = (totalChannelCount > 8) ? 40 : 30;
		double pieceSize = 0.25 * (percent - 2) / totalChannelCount;       // channel fetch
		double pieceSize2 = 0.75 * (percent - 2) / totalChannelCount;      // image list fetch

		// All fetch progress is shown on the first selected channel's entry. Starting it at 2
		// gives a nonzero value, so updateProgress reports it for that channel.
		progressByChannel.put(firstChannelId, 2);

		ProgressUpdate progressUpdate2 = new ProgressUpdate(service);
		progressUpdate2.scope = progressUpdate.scope;
		progressUpdate2.progressMap = new HashMap<String, Integer>();
		progressUpdate2.progressMap.putAll(progressByChannel);

		// Update UI
		publishProgress(progressUpdate2);

		// The field maps are replaced here. The loops below update the local progressByChannel and
		// fill this.channelNews, keyed by channel id.
		this.progressByChannel = new HashMap<String, Integer>();
		channelNews = new HashMap<String, List<NewsItem>>();

		// Fetch news & corresponding images (url)
		for (String channelId : request.channelIds) {
			if (cancelled) {
				return STATUS_CANCELLED;
			}

			List<NewsItem> channelNews = NewsFetcher.fetchNewsList(channelId);
			// A null list ends the whole task with STATUS_NO_NETWORK, whatever the remaining
			// channels are.
			if (channelNews == null) {
				return STATUS_NO_NETWORK;  // An error occurred
			}

			if (channelNews.size() == 0) {
			}

			fetchedCount += channelNews.size();

			if (cancelled) {
				return STATUS_CANCELLED;
			}

			// With images, the first channel's progress grows by pieceSize and is truncated after
			// the add, so 2 + 0.95 stays 2. Without images, each channel jumps to 25 after its
			// list and to 100 after its status fetch.
			if (request.withImages) {
				progressByChannel.put(firstChannelId,
						(int) (progressByChannel.get(firstChannelId) + pieceSize));
			} else {
				progressByChannel.put(channelId, 25);
			}

			progressUpdate2 = new ProgressUpdate(service);
			progressUpdate2.scope = progressUpdate.scope;
			progressUpdate2.progressMap = new HashMap<String, Integer>();
			progressUpdate2.progressMap.putAll(progressByChannel);

			// Update UI
			publishProgress(progressUpdate2);

			// Load full news list
			List<NewsItem> fullChannelNews = null;

			if (channelNews.size() != 0) {
				// Article status is fetched only for non-empty lists. An empty channel keeps
				// fullChannelNews null and is left out of channelNews.
				fullChannelNews = NewsFetcher.fetchArticleStatus(channelNews);
				if (fullChannelNews == null) {
					// 2 is the STATUS_NO_NETWORK value.
					return 2;  // An error occurred
				}
			}

			if (cancelled) {
				return STATUS_CANCELLED;
			}

			if (request.withImages) {
				progressByChannel.put(firstChannelId,
						(int) (progressByChannel.get(firstChannelId) + pieceSize2));
			} else {
				progressByChannel.put(channelId, 100);

				progressUpdate2 = new ProgressUpdate(service);
				progressUpdate2.scope = progressUpdate.scope;
				progressUpdate2.progressMap = new HashMap<String, Integer>();
				progressUpdate2.progressMap.putAll(progressByChannel);

				// Update the UI
				publishProgress(progressUpdate2);
			}

			if (fullChannelNews != null) {
				this.channelNews.put(channelId, fullChannelNews);
			}
		}

		if (!request.withImages) {
			return STATUS_DONE;
		}

		// Preprocessing: check if there are picture urls
		// Clear cache
		CacheUtils.clearCache();

		// After the cache is cleared, the first channel's entry moves to percent, the end of the
		// fetch budget.
		progressByChannel.put(firstChannelId, percent);

		Map<String, List<String>> channelImages = new HashMap<String, List<String>>();
		Map<String, List<String>> failedImages = new HashMap<String, List<String>>();

		// channelImages and failedImages are shared with the callbacks given to cacheStore. Below,
		// failedImages gets an empty list for every requested channel, and the sizes of those
		// lists are summed once downloading returns.
		cacheStore.setTaskFactory(new DownloadTaskCallbackImpl(this, channelImages, failedImages));

		// Cancelled ?
		if (cancelled) {
			return STATUS_CANCELLED;
		}

		// Pick the image urls out of the news for each channel: from image list
		for (String channelId : request.channelIds) {
			// A channel that was empty, or absent from channelNews, gets an empty image list.
			List<NewsItem> news = this.channelNews.get(channelId);
			List<String> images = new ArrayList<String>();

			if (news != null) {
				for (NewsItem item : news) {
					List<String> itemUrls = NewsFetcher.fetchArticleImages(item, cacheStore, channelId);
					if (itemUrls != null) {
						for (String url : itemUrls) { // Add them to
							// urls list for the
							// channel
							images.add(url);
						}
					}
				}
			}

			channelImages.put(channelId, images);

			failedImages.put(channelId, new ArrayList<String>());
		}

		// Cancelled ?
		if (cancelled) {
			return STATUS_CANCELLED;
		}

		// For download statistics
		Map<String, Integer> totalImagesByChannel = new HashMap<String, Integer>();

		// Each channel's count goes into totalImagesByChannel. pendingCount is the sum, e.g. 3 and
		// 5 URLs give 8.
		for (String channelId : channelImages.keySet()) {
			int count = 0;
			if (channelImages.get(channelId) != null) {
				count = channelImages.get(channelId).size();
				pendingCount += count;
			}

			totalImagesByChannel.put(channelId, count);
		}

		// Update the status
		totalCount = pendingCount;

		// Cancelled ?
		if (cancelled) {
			return STATUS_CANCELLED;
		}

		// With no image URLs, the downloader is not started and control goes straight to the final
		// 100 update.
		if (pendingCount > 0) {

			boolean isConnectedToWIFI0 = "wifi".equalsIgnoreCase(NetworkUtil.getNetworkTypeName(HipuApplication.getInstance().getApplicationContext()));
			if (request.wifiOnly && !isConnectedToWIFI0) {
				return STATUS_NO_WIFI;
			}

			cacheStore.startAll();

			// The per-channel totals, the failed lists, the first channel id and percent go to the
			// callback that waitUntilIdle receives.
			cacheStore.waitUntilIdle(new DownloadFinishCallback(this, channelImages,
					totalImagesByChannel, failedImages, firstChannelId, percent));
		}

		// Cancelled ?
		if (cancelled) {
			return STATUS_CANCELLED;
		}

		// When we reach here, we reach the end.
		progressUpdate = new ProgressUpdate(service);
		progressUpdate.scope = "u";
		progressUpdate.progressMap = new HashMap<String, Integer>();

		for (String channelId : request.getSelectedChannelIds()) {
			progressUpdate.progressMap.put(channelId, 100);
		}

		// Update the download status
		publishProgress(progressUpdate);

		int totalFailedImageCount = 0;

		for (String channelId : failedImages.keySet()) {
			totalFailedImageCount = failedImages.get(channelId).size() + totalFailedImageCount;
		}

		// Any failed image turns the result into STATUS_PARTIAL_FAILED, with the count stored for
		// onResult's message.
		if (totalFailedImageCount > 0) {
			this.failedImageCount = totalFailedImageCount;
			return STATUS_PARTIAL_FAILED;
		}

		return STATUS_DONE; // Successfully completed.
	}

	// Handle completion
	protected void onResult(Integer result) {
		// Runs on the UI thread. It stops the service and its foreground state first, then reports
		// the status to the service callback, and clears the running flag last. Status 3 goes
		// through onDownloadError with code 2, and its message joins the completion text with
		// failedImageCount. Status 4 only shows a toast.
		super.onPostExecute(result);
		service.stopSelf();

		this.service.stopForeground(true);

		switch (result) {
		case 0: // Normal
			service.getCallback().onDownloadComplete();
			break;

		case 1: // Cancelled
			service.getCallback().onDownloadError(1, service.getString(R.string.offline_cancelled_tip));
			break;

		case 2: // Network error
			service.getCallback().onDownloadError(2, service.getString(R.string.offline_cancel_due_to_no_network));
			break;

		case 3:
			service.getCallback().onDownloadError(2,
					service.getString(R.string.offline_download_complete) + ", " +
							String.valueOf(failedImageCount + "张图片下载失败"));
			break;

		case 4:
			ToastUtil.showToast("自动离线下载时没有WIFI，下载取消", false);
			break;

		default:
			break;
		}

		service.setRunning(false);

	}

	// Update the progress
	protected void updateProgress(ProgressUpdate... values) {
		super.onProgressUpdate(values);

		// Only scope "u" is handled. Each nonzero channel value goes to the callback and to the
		// matching SyncManager channel. Zeros are skipped there but still counted in the average
		// below.
		if ("u".equalsIgnoreCase(values[0].scope)) {
			int totalProgress = 0;
			int channelCount = values[0].progressMap.size();
			if (channelCount == 0) {
				channelCount = 1;
			}

			for (String channelId : values[0].progressMap.keySet()) {
				int progress = values[0].progressMap.get(channelId);
				if(0!=progress) {
					service.getCallback().onDownloadProgress(channelId, progress);
					
					OfflineChannel channel = SyncManager.getInstance().findChannel(channelId);
					if (null != channel) {
						channel.progress = progress;
					}
				}
				
				
				totalProgress += progress;
			}

			// The average is over the map size, which was set to 1 for an empty map, and is
			// clamped to at least 2. For example, {a:2, b:0, c:0} gives 2/3 = 0, which is reported
			// as 2.
			totalProgress = totalProgress / channelCount;

			if (totalProgress < 2) {
				totalProgress = 2;
			}

			// "tp": total progress
			service.getCallback().onDownloadProgress("tp", totalProgress);
			
			SyncManager.getInstance().setProgress(totalProgress);
		}
	}

}
