package unnamed;

/**
 * Told of the name, type and icon of a keyword channel once its news list has loaded.
 */
public interface KeywordChannelNameListener {
    void onKeywordChannelName(Channel channel);
}
