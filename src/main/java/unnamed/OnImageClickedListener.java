package unnamed;

/**
 * Told when the inline image of a WeiboTextView is tapped, with that image's URL.
 */
public interface OnImageClickedListener {
    void imageClicked(String url);
}
