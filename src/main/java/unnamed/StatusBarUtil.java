package unnamed;

import android.app.ActionBar;
import android.os.Build;

/**
 * Status bar and SmartBar (the bottom action bar of some Meizu phones) checks.
 */
public class StatusBarUtil {

    /** A transparent status bar needs Android 4.4. */
    public static boolean isUnsupported() {
        // SDK 19 is Android 4.4.
        return Build.VERSION.SDK_INT < 19;
    }

    /** True on a phone whose firmware adds Build.hasSmartBar() and answers true. */
    public static boolean hasSmartBar() {
        try {
            // Looked up by reflection because the method exists only on some firmware. A static
            // method is invoked with a null target.
            Object result = Build.class.getMethod("hasSmartBar").invoke(null);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            // Any lookup or call failure counts as no SmartBar.
            return false;
        }
    }

    /** Lets the SmartBar collapse the action bar's views into it, where the firmware offers that. */
    public static void applySmartBarStyle(ActionBar actionBar, boolean collapsable) {
        try {
            actionBar.getClass().getMethod("setActionBarViewCollapsable", boolean.class)
                    .invoke(actionBar, collapsable);
        } catch (Exception e) {
            // not a SmartBar firmware
        }
    }
}
