package unnamed;

import android.os.Bundle;

/**
 * The news of a keyword (source type 3, channel/news-list-for-keyword): word id "wordId", shown
 * word "keywords", word type "keywordtype", in the channel "doc_channelid" around the doc
 * "doc_docid" when opened from an article. The reply names the keyword channel.
 */
public class KeywordDataSource extends NewsDataSource {
    private boolean searchMode;
    private String keywordName;
    private String keywordType;
    private String iconUrl;

    public KeywordDataSource(int sourceType, Bundle params) {
        super(sourceType, params);
    }

    @Override
    protected void prepare(ChannelNewsRequest request, int start, int end, boolean refresh) {
        String channel = params.getString("doc_channelid");
        request.loadKeyword(channel != null ? channel : channelId, params.getString("doc_docid"),
                params.getString("wordId"), params.getString("keywords"), params.getString("keywordtype"),
                start, end, true, false, refresh, searchMode);
    }

    @Override
    protected void onReply(ChannelNewsRequest request) {
        keywordName = request.getChannelName();
        keywordType = request.getChannelType();
        iconUrl = request.getChannelImage();
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public String getKeywordName() {
        return keywordName;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
