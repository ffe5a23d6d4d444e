package unnamed;

/**
 * A pager adapter whose tabs may show an icon: {normal, selected} drawable ids, or null for none.
 */
public interface IconTabProvider {
    int[] getChannelIcons(int position);
}
