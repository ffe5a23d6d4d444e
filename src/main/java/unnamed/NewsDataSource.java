package unnamed;

import android.os.Bundle;

import com.beibei.zaojiao.cn.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The paged news list of one source (channel, keyword, hot list, news source) over
 * ChannelNewsRequest: a refresh loads the first page (cstart 0, cend one page) and replaces the
 * list; loadMore asks for the next page (cstart = current size) and appends it. Listeners hear
 * onLoadComplete(0 refresh / 1 more, success, message id) on the main thread; while paused, the
 * result waits for resume().
 */
public abstract class NewsDataSource implements RequestCallback2 {
    private static final String TAG = NewsDataSource.class.getSimpleName();

    /** Mode of requestRefresh that asks the server for new news (refresh on the wire). */
    public static final int REFRESH_MODE = 0;
    public static final int PAGE_SIZE = 30;

    protected final int sourceType;
    protected final Bundle params;
    protected final String channelId;

    private final LinkedList<NewsItem> newsList = new LinkedList<NewsItem>();
    private final List<DataSourceListener> listeners = new ArrayList<DataSourceListener>();
    private ChannelNewsRequest request;
    private int requestType;
    private boolean loading;
    private boolean finished;
    private int newCount;
    private String searchHint;
    private boolean paused;
    /** A result that arrived while paused: {requestType, success, messageId}. */
    private int[] pendingResult;

    protected NewsDataSource(int sourceType, Bundle params) {
        this.sourceType = sourceType;
        // A null Bundle becomes an empty one, so channelId is then just null.
        this.params = params != null ? params : new Bundle();
        this.channelId = this.params.getString("channelid");
    }

    /** Sets up the request for cstart/cend; refresh is the server's "new news" flag. */
    protected abstract void prepare(ChannelNewsRequest request, int start, int end, boolean refresh);

    /** Reads what the reply tells beside the news (names, location...). */
    protected void onReply(ChannelNewsRequest request) {
    }

    public void loadContent(DataSourceListener listener, Object unused) {
        setListener(listener);
        // An empty list first tries the channel's kept news; a kept list that needs no refresh is
        // shown without a request.
        if (newsList.isEmpty()) {
            Channel channel = ChannelManager.getInstance().getChannelById(channelId);
            if (channel != null && !channel.newsList.isEmpty() && !channel.needsRefresh()) {
                newsList.addAll(channel.newsList);
                // Reported like a successful refresh (type 0) with no message.
                finish(0, true, 0);
                return;
            }
            load(0, false);
        } else {
            finish(0, true, 0);
        }
    }

    /**
     * Starts a refresh; true when a request was sent. A running load is replaced only when forced.
     */
    public boolean requestRefresh(int requestType, int mode, boolean force) {
        // A running load is kept unless forced; when forced, load() cancels it.
        if (loading && !force) {
            return false;
        }
        return load(requestType, mode == REFRESH_MODE);
    }

    public void loadMore() {
        // Nothing more is asked while loading or after the last page.
        if (!loading && !finished) {
            load(1, false);
        }
    }

    private boolean load(int type, boolean refresh) {
        // The old request loses its listener before it is cancelled; onTaskFinished also drops any
        // task but the current one.
        if (request != null) {
            request.setListener((RequestCallback2) null);
            request.cancel();
        }
        // More starts after the docs held: with 30 docs and 2 ads, cstart 30 and cend 60.
        int start = type == 1 ? docCount(newsList) : 0;
        requestType = type;
        loading = true;
        request = new ChannelNewsRequest(this);
        prepare(request, start, start + PAGE_SIZE, refresh);
        request.dispatch();
        return true;
    }

    /** The server pages by its docs: the ads it puts between them take no place in cstart/cend. */
    private static int docCount(List<NewsItem> items) {
        int count = 0;
        for (NewsItem item : items) {
            if (item.type != ListItemType.ADVERTISE) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The end of a replaced request is dropped.
        if (task != request) {
            return;
        }
        request = null;
        loading = false;
        ChannelNewsRequest r = (ChannelNewsRequest) task;
        boolean success = task.getResult() != null && task.getResult().isSuccess()
                && r.getApiResult().isSuccess() && r.getNewsList() != null;
        if (!success) {
            // -1 is shown as a network error, any other code as a failed operation.
            int code = r.getApiResult().getCode();
            Logger2.warn(TAG, "news list of " + channelId + " failed: " + code);
            finish(requestType, false, code == -1 ? R.string.network_error : R.string.operation_fail);
            return;
        }
        List<NewsItem> page = r.getNewsList();
        if (requestType == 1) {
            newsList.addAll(page);
        } else {
            newsList.clear();
            newsList.addAll(page);
            // Only a refresh replaces the list and takes the new-news count; a more page is
            // appended.
            newCount = r.getFreshCount();
        }
        // A page of fewer than 30 docs is the last one; ads don't count, so 28 docs and 3 ads end
        // the list.
        finished = docCount(page) < PAGE_SIZE;
        searchHint = r.getSearchHint();
        onReply(r);
        finish(requestType, true, 0);
    }

    @Override
    public void onCancel() {
        loading = false;
    }

    private void finish(int type, boolean success, int messageId) {
        if (paused) {
            // Only the latest result waits while paused; an earlier one is overwritten.
            pendingResult = new int[] {type, success ? 1 : 0, messageId};
            return;
        }
        // Iterates over a copy, so a listener may add or remove listeners from onLoadComplete.
        for (DataSourceListener l : new ArrayList<DataSourceListener>(listeners)) {
            l.onLoadComplete(type, success, messageId);
        }
    }

    /** Keeps the list in its channel, so the channel shows it at once next time. */
    public void persist() {
        Channel channel = ChannelManager.getInstance().getChannelById(channelId);
        if (channel != null) {
            // A copy, so later changes here leave the channel's list as it is.
            channel.newsList = new LinkedList<NewsItem>(newsList);
        }
    }

    /** A channel's list was refreshed: it is kept and the channel's time stamp renewed. */
    public void onRefreshDone() {
        Channel channel = ChannelManager.getInstance().getChannelById(channelId);
        if (channel != null) {
            channel.updateTimestamp();
        }
        persist();
    }

    /** The listener has shown the last result. */
    public void onLoadHandled() {
        // Drops a waiting result so resume() does not report it again.
        pendingResult = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Cleared before finish, so a waiting result is delivered once.
        int[] result = pendingResult;
        pendingResult = null;
        if (result != null) {
            finish(result[0], result[1] == 1, result[2]);
        }
    }

    public void removeDoc(String docId) {
        for (java.util.Iterator<NewsItem> it = newsList.iterator(); it.hasNext();) {
            NewsItem item = it.next();
            // Every item of that doc is removed; a null docId removes nothing.
            if (docId != null && docId.equals(item.docId)) {
                it.remove();
            }
        }
    }

    /** Replaces all listeners with this one (null: none). */
    public void setListener(DataSourceListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addListener(DataSourceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataSourceListener listener) {
        listeners.remove(listener);
    }

    public LinkedList<NewsItem> getNewsList() {
        // The live list, not a copy: a caller's changes change this source.
        return newsList;
    }

    public boolean isLoadFinished() {
        return finished;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getNewCount() {
        return newCount;
    }

    public String getSearchHint() {
        return searchHint;
    }
}
