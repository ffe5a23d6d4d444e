package unnamed;

/**
 * Kinds of rows in the explore list; each is one view type of ExploreAdapter.
 */
public enum ExploreItemType {
    /**
     * Adding a kind here adds a view type to ExploreAdapter.
     */
    HEADER, RANK, XCHANNEL_HEADER, XCHANNEL, HEADER_V4, CATEGORY, RECCHN_HEADER, RECCHN
}
