package unnamed;

/**
 * A section header of the comment list: title, icon and the colour of its line.
 */
public class DividerData {
    public final String title;
    /**
     * Both are resource ids, not resolved drawables or colours.
     */
    public final int iconRes;
    public final int colorRes;

    public DividerData(String title, int iconRes, int colorRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }
}
