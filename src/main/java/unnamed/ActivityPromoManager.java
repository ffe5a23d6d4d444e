package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.child.HipuApplication;

/**
 * The promoted activity (event) page of the profile tab: its address on the app's server, and
 * how often it was shown and opened (SharedPreferences file "activity_promo").
 */
public class ActivityPromoManager {

    private static ActivityPromoManager instance;
    private final SharedPreferences prefs;

    private ActivityPromoManager() {
        prefs = HipuApplication.getInstance().getSharedPreferences("activity_promo", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that first calls from two threads create one instance.
     */
    public static synchronized ActivityPromoManager getInstance() {
        if (instance == null) {
            instance = new ActivityPromoManager();
        }
        return instance;
    }

    public String getActivityUrl() {
        // Built from the base URL each time, so it follows ApiConfig.setBaseUrl.
        return ApiConfig.getBaseUrl() + "activity/page?appid=child";
    }

    public void markActivityOpened() {
        // Counts every opening and keeps the time of the latest, in ms since the epoch.
        prefs.edit().putInt("opened", prefs.getInt("opened", 0) + 1)
                .putLong("last_opened", System.currentTimeMillis()).apply();
    }

    public void markActivityShown() {
        prefs.edit().putInt("shown", prefs.getInt("shown", 0) + 1).apply();
    }
}
