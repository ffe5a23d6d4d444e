package unnamed;

/**
 * Kind of an entry of a news list, as the server names it in "ctype".
 */
public enum ListItemType {
    NEWS, NEWSLIST, CHANNELS, ADVERTISE, JOKE, YES_NO_QUESTION, RECOMMEND_MORE_NEWS, RECOMMEND_MORE_CHNS,
    TESTING, HOT_SEARCH, FUNCTION_CARD, BAIKE, LOADING_FOOTER
}
