package unnamed;

import com.beibei.zaojiao.cn.R;

/**
 * How a role of the pick-by-role screen looks: its colour (booked-list text and channel item
 * background), its figure and the earth it stands on. Unknown ids get the first style.
 */
public class RoleStyle {
    /**
     * Order matters: the first entry is the fallback for unknown ids.
     */
    private static final RoleStyle[] STYLES = {
            new RoleStyle("it", android.R.color.holo_blue_dark, R.drawable.role_it),
            new RoleStyle("life", android.R.color.holo_green_dark, R.drawable.role_life),
            new RoleStyle("fashion", android.R.color.holo_purple, R.drawable.role_fashion),
            new RoleStyle("entertainment", android.R.color.holo_orange_dark, R.drawable.role_entertainment),
            new RoleStyle("car", android.R.color.holo_red_dark, R.drawable.role_car),
            new RoleStyle("sport", android.R.color.holo_green_light, R.drawable.role_sport),
            new RoleStyle("love", android.R.color.holo_red_light, R.drawable.role_love),
    };

    public final String id;
    public final int colorRes;
    public final int roleImageRes;
    /**
     * Every role gets the same earth image.
     */
    public final int earthImageRes = R.drawable.guide_gear_bg;

    private RoleStyle(String id, int colorRes, int roleImageRes) {
        this.id = id;
        this.colorRes = colorRes;
        this.roleImageRes = roleImageRes;
    }

    public static RoleStyle forId(String roleId) {
        for (RoleStyle style : STYLES) {
            // Compares from the constant's side, so a null roleId matches nothing and gets the
            // fallback.
            if (style.id.equals(roleId)) {
                return style;
            }
        }
        // For example, forId("food") returns the "it" style.
        return STYLES[0];
    }
}
