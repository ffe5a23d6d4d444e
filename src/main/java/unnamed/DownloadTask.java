/*
 * A request for one offline download. During parsing on the network thread, the listener can store
 * the bytes or reject them, and a rejection turns the result into an error. Delivery then reports
 * success or failure to the downloader's taskFactory and wakes every thread waiting on the
 * downloader's lock. The priority is read from the downloader, so its tasks share one priority.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Downloads one URL for the OfflineDownloader; the listener stores the data, then the downloader's
 * callback is told and its waiters are woken.
 */
public class DownloadTask extends Task {
    private final OfflineDownloader downloader;
    private final String link;
    private final String folderName;
    private final DownloadListener listener;

    public DownloadTask(OfflineDownloader downloader, String url, String link, String folderName, DownloadListener listener) {
        super(url, null);
        this.downloader = downloader;
        this.link = link;
        this.folderName = folderName;
        this.listener = listener;
    }

    @Override
    public Request.Priority getPriority() {
        return downloader.priority;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // A listener that returns false makes this an error response, so deliverError runs instead
        // of deliverResponse.
        if (listener != null && !listener.onDownloaded(link, response.data)) {
            return Response.error(new VolleyError(response));
        }
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] data) {
        downloader.taskFactory.onTaskSuccess(link, folderName);
        wakeDownloader();
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onFailed(link);
        }
        downloader.taskFactory.onTaskFailure(link, folderName);
        wakeDownloader();
    }

    private void wakeDownloader() {
        // notifyAll requires holding the lock's monitor; without the synchronized block it would
        // throw IllegalMonitorStateException.
        synchronized (downloader.lock) {
            downloader.lock.notifyAll();
        }
    }
}
