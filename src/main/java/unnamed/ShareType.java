package unnamed;

/**
 * Kind of a shared item other than an article (ShareData.shareType null).
 */
public enum ShareType {
    /**
     * Serialized by name with ShareData, so renaming a constant changes stored forms.
     */
    SHARE_JOKE, SHARE_CHANNEL, WEB_SHARE, SHARE_IMAGE
}
