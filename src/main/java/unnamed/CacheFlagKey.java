package unnamed;

/**
 * Keys of FeatureConfig's persisted flags, each with the interval after which the flag reads true
 * again once it was cleared (0 = only setFlag turns it back on).
 */
public enum CacheFlagKey {
    /**
     * Intervals are milliseconds: 24 * 3600 * 1000 = 86,400,000, one day.
     */
    ABTEST_UPDATE(24 * 3600 * 1000L),
    BIND_XIAOMI_PUSH_TOKEN(24 * 3600 * 1000L),
    CACULATE_CACHE(0L),
    CHECK_UPDATE(24 * 3600 * 1000L),
    CHN_LIST_UPDATE(24 * 3600 * 1000L),
    CLEAR_IMAGE_CACHE(7 * 24 * 3600 * 1000L),
    EXECUTE_PENDING_OPERATION(10 * 60 * 1000L),
    EXPLORE_DATA_REFRESH(3600 * 1000L),
    FETCH_MESSAGE_LIST(0L),
    POPULAR_NEWS(30 * 60 * 1000L);

    /**
     * Milliseconds; 0 means the flag never turns back on by time.
     */
    final long interval;

    CacheFlagKey(long interval) {
        this.interval = interval;
    }
}
