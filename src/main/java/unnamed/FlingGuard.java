package unnamed;

import android.widget.PopupWindow;

/**
 * The delete popup of a news card that is open: while one is, the next tap or scroll of the list
 * only closes it.
 */
public class FlingGuard {
    /**
     * Static, so one popup is tracked across every list.
     */
    private static PopupWindow popup;

    public static void setPopup(PopupWindow window) {
        popup = window;
    }

    public static boolean isActive() {
        return popup != null && popup.isShowing();
    }

    /** Closes the open popup and forgets it. */
    public static void reset() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }

    /** Forgets the popup without touching it. */
    public static void clear() {
        // A popup still showing stays on screen.
        popup = null;
    }
}
