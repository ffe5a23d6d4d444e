package unnamed;

/**
 * Where an item is shared to; ShareTextBuilder.getChannelParam tags the shared link with it.
 */
public enum ShareChannel {
    /**
     * The order sets ordinal(): UNKNOWN is 0, QQ is 1 and so on up to SMS at 11.
     */
    UNKNOWN, QQ, WEIBO, QZONE, MAIL, TENCENT, PENGYOUQUAN, WEIXIN, EVERNOTE, YOUDAO, MILIAO, SMS
}
