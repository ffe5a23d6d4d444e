package unnamed;

/**
 * Card layouts of the news list; the ordinal is the list's view type. Ad cards carry the
 * template id the server sends in an ad's card template.
 */
public enum CardType {
    /**
     * The ordinal is the view type, so reordering or inserting constants changes the view types.
     */
    NEWS_NO_IMAGE, NEWS_ONE_IMAGE, NEWS_BIG_IMAGE, NEWS_MULTI_IMAGE, JOKE, PK, HOT_SEARCH, FUNCTION,
    MORE_CHANNEL, MORE_NEWS, LOADING_FOOTER, TESTING, BAIKE, REC_CHANNEL, REC_CHN_EXPLORE,
    AD_TEMPLATE_20(20), AD_TEMPLATE_21(21), AD_TEMPLATE_10(10), AD_TEMPLATE_3(3), AD_TEMPLATE_4(4),
    AD_TEMPLATE_5(5), AD_TEMPLATE_30(30), AD_TEMPLATE_31(31), AD_TEMPLATE_40(40);

    /** The ad template id; 0 for cards that are not ads. */
    public final int templateId;

    CardType() {
        // A template id of 0 marks a card that is not an ad.
        this(0);
    }

    CardType(int templateId) {
        this.templateId = templateId;
    }

    public boolean isAd() {
        return templateId != 0;
    }

    /**
     * The ad card for a template id, or null when there is none.
     */
    public static CardType forValue(int templateId) {
        // Linear scan; forValue(0) is always null because non-ad cards are skipped.
        for (CardType type : values()) {
            if (type.isAd() && type.templateId == templateId) {
                return type;
            }
        }
        return null;
    }

    public static boolean isSupported(int templateId) {
        return forValue(templateId) != null;
    }
}
