/*
 * Collects image download tasks tagged "OFFLINE", deduplicated by request URL, and submits them to
 * ImageRequestManager only when startAll is called. The lock object guards the URL and task lists
 * and is also the monitor waitUntilIdle sleeps on. cancelAll drops every request carrying the tag.
 */
package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Priority;
import com.android.volley.RetryPolicy;

import java.util.ArrayList;
import java.util.List;

public class OfflineDownloader {

	Object lock;
	Priority priority;

	private final String offlineTag = "OFFLINE";

	private ImageRequestManager downloadManager;
	private RetryPolicy retryPolicy = null;
	private List<Task> tasks;
	private List<String> queuedUrls;
	TaskFactory taskFactory;
	boolean started = true;
	static TaskFactory defaultTaskFactory = new DefaultTaskFactory();

	public OfflineDownloader(Context context) {
		taskFactory = defaultTaskFactory;
		lock = new Object();
		this.priority = Priority.LOW;
		tasks = new ArrayList<Task>();
		queuedUrls = new ArrayList<String>();
		downloadManager = ImageRequestManager.getInstance();
		// Volley's DefaultRetryPolicy with a 2000 ms initial timeout, one retry and backoff
		// multiplier 1, applied to every task.
		retryPolicy = new DefaultRetryPolicy(2000, 1, 1f);
	}

	public void startAll() {
		for (Task t : tasks) {
			downloadManager.add(t);
		}
	}

	public void setTaskFactory(TaskFactory taskFactory) {
		this.taskFactory = taskFactory;
	}

	/**
	 * Blocks until the counter reads zero; it rechecks only after something calls notify on lock.
	 * Afterwards, or on interrupt, it cancels all offline requests.
	 */
	public void waitUntilIdle(PendingCounter pendingCounter) {
		synchronized (lock) {
			try {
				while (pendingCounter.getCount() != 0) {
					lock.wait();
				}
			} catch (InterruptedException e) {
			}

			cancelAll();
		}
	}

	public boolean addTask(String url, String link, String folderName,
			DownloadListener listener) {

		boolean result = true;

		synchronized (lock) {
			// A URL is accepted once per downloader; queuedUrls is never cleared here.
			if (queuedUrls.contains(url)) {
				return false;
			}
			queuedUrls.add(url);
		}

		Task lt = new DownloadTask(this, url, link, folderName, listener);
		
		if (retryPolicy != null) {
			lt.setRetryPolicy(retryPolicy);
		}
		lt.setTag(offlineTag);

		synchronized (lock) {
			tasks.add(lt);
		}
		return result;
	}

	public void cancelAll() {
		synchronized (lock) {
			downloadManager.cancelAll(offlineTag);
		}
	}

}
