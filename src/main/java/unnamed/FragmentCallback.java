package unnamed;

/**
 * What a news list asks of the fragment that hosts it.
 */
public interface FragmentCallback {
    void showTip(String tip);

    void setLoadingAnimationVisible(boolean visible);

    void setEmptyStateVisible(boolean visible);
}
