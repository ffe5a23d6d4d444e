/*
 * Background runnable that pages through the server's news list from the last stored time stamp
 * and stores the results in DocumentStore. run posts a start notice, calls fetchPage until a page
 * comes back empty or the sync is aborted, then posts either a fail or a done notice. Notices go
 * through the given handler, and only when a listener is set. Time stamps are kept per type in a
 * private preference file, so the next sync resumes where this one stopped.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.wellatro.child.HipuApplication;

import java.security.InvalidParameterException;
import java.util.LinkedList;

public class SyncTask implements Runnable {

    SyncListener listener;
    private Handler handler;
    /**
     * Cleared by fetchPage once a page returns no documents, which ends the loop in run.
     */
    private boolean hasMore = true;
    /**
     * Volatile so that a cancel from another thread is seen by the run loop, which checks the flag
     * before each page; a page already in progress still finishes.
     */
    private volatile boolean aborted = false;
    private int type;

    public SyncTask(Handler handler, SyncListener listener, int t) {
        // A null handler is rejected at once, because the notices are posted through it.
        if (handler == null) {
            throw new InvalidParameterException();
        }

        this.handler = handler;
        this.listener = listener;
        type = t;
    }

    // Type 10 keeps its own time stamp; every other type shares one.
    public static long getLastSyncTime(int t) {
        // Both time stamps read as 0 until one has been saved.
        SharedPreferences settings = HipuApplication.getInstance().getSharedPreferences("sync_record_file", Context.MODE_PRIVATE);
        if (t == 10)
            return settings.getLong("sync_joke_last_time_stamp", 0);
        else
            return settings.getLong("sync_normal_last_time_stamp", 0);
    }

    public static void setLastSyncTime(long time, int t) {
        SharedPreferences settings = HipuApplication.getInstance().getSharedPreferences("sync_record_file", Context.MODE_PRIVATE);
        if (t == 10)
            settings.edit().putLong("sync_joke_last_time_stamp", time).commit();
        else
            settings.edit().putLong("sync_normal_last_time_stamp", time).commit();
    }

    private void fetchPage() {
        NewsListRequest request = new NewsListRequest(null);
        request.configure(getLastSyncTime(type), 100, "news", false, type);

        try {
            request.run();
        } catch (Exception e) {
            e.printStackTrace();
            aborted = true;
            return;
        }

        if (request.getApiResult().isSuccess()) {
            // A stored time of 0, the default when nothing was saved, makes this first successful
            // page clear the local copy for that type before saving.
            if (getLastSyncTime(type) == 0) {
                if (type == 10)
                    DocumentStore.clearJokeFavorites();
                else
                    DocumentStore.clearRecommended();
            }

            // The time stamp advances before the documents are saved; the next fetchPage call
            // reads it back, which is how the paging moves forward.
            setLastSyncTime(request.getLastTimeStamp(), type);
            LinkedList<PendingDocument> docList = request.getNewsList();
            if ((docList == null) || docList.isEmpty()) {
                hasMore = false;
            } else {
                LinkedList<PendingDocument> n = new LinkedList<PendingDocument>();
                for (PendingDocument doc : docList) {
                    // Documents with an attachment are deleted locally instead of saved; the rest
                    // are saved together in one call.
                    if (doc.attachment != null) {
                        DocumentStore.deleteDoc(doc.docId, doc.displayType);
                    } else {
                        n.add(doc);
                    }
                }
                DocumentStore.saveDocs(n);
            }
        } else {
            // An unsuccessful API result aborts the loop, and run then posts the fail notice.
            aborted = true;
        }
    }

    public void cancel() {
        aborted = true;
    }

    /**
     * The fetch loop runs on the calling thread, and the notices run on the handler's thread.
     */
    public void run() {
        // Notify start.
        if (listener != null) {
            handler.post(new SyncStartRunnable(this));
        }

        // Fetch news.
        while (hasMore && !aborted) {
            fetchPage();
        }

        // Notify the user if any fatal error occurred.
        if (listener != null) {
            // A cancel also ends in the fail notice, because cancelling and errors share the
            // aborted flag.
            if (aborted) {
                handler.post(new SyncFailRunnable(this));
            } else {
                handler.post(new SyncDoneRunnable(this));
            }
        }
    }
}
