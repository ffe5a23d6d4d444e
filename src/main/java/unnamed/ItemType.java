package unnamed;

/**
 * Row kinds of the article page's comment list; the ordinal is the view type.
 */
public enum ItemType {
    COMMENT, DIVIDER, EMPTY_COMMENT, THUMB_ACTION, RELATED_NEWS, RELATED_CHANNEL_NEWS, LOADING,
    NEXT_COMMENT_LOADING, LOADING_COMMENT_ERROR, TOP_PADDING, WEB_VIEW, MORE_HOT_COMMENT, JOKE,
    DOC_AD_DISPLAY, DOC_AD_APP
}
