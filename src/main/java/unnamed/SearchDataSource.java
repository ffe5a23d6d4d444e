package unnamed;

import android.os.Bundle;

/**
 * News lists that the server ranks for a channel: a channel (source type 0, or 15 when pushed,
 * channel/news-list-for-channel; ranker=search in search mode), the home page "-999" (1,
 * channel/best-news), the hot list "-998" (4, channel/news-list-for-hot-channel), a news source
 * (7, channel/news-list-for-source) and the pushed docs (13, channel/news-list-for-push, whose
 * total is the push list's count). A local channel's reply may propose another city
 * (switch_location), kept as word name and location id.
 */
public class SearchDataSource extends NewsDataSource {
    private boolean searchMode;
    private String wordName;
    private String locationId;

    public SearchDataSource(int sourceType, Bundle params) {
        super(sourceType, params);
    }

    @Override
    protected void prepare(ChannelNewsRequest request, int start, int end, boolean refresh) {
        // Types 0 and 15, and any type not listed, take the channel load with the search flag.
        switch (sourceType) {
            case 1:
                request.loadBestNews(start, end, true, false, refresh, false);
                break;
            case 4:
                request.loadHotChannel(start, end, true, false, refresh);
                break;
            case 7:
                // Type 7 needs "sourcename" in params; without it, Bundle.getString passes null.
                request.loadSource(params.getString("sourcename"), start, end, true, false, refresh);
                break;
            case 13:
                request.loadPushNews(start, end, refresh);
                break;
            default:
                request.loadChannel(channelId, start, end, true, false, refresh, searchMode);
                break;
        }
    }

    @Override
    protected void onReply(ChannelNewsRequest request) {
        // Overwritten on every reply, so both values reflect only the latest reply.
        wordName = request.getLocation();
        locationId = request.getFromId();
        if (sourceType == 13) {
            // Only the push list updates the push count.
            AppState.getInstance().pushNewsCount = request.getTotalCount();
        }
    }

    public void setSearchMode(boolean searchMode) {
        // Takes effect on the next prepare(), and only the default channel load reads it.
        this.searchMode = searchMode;
    }

    public String getWordName() {
        return wordName;
    }

    public String getLocationId() {
        return locationId;
    }
}
