package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.child.HipuApplication;

/**
 * Persisted flags for recurring work. A flag reads true when it was set, or when its key's
 * interval has passed since it was last cleared; a flag never set nor cleared reads the default.
 */
public class FeatureConfig {

    private static SharedPreferences prefs() {
        return HipuApplication.getInstance().getSharedPreferences("feature_config", Context.MODE_PRIVATE);
    }

    public static boolean getFlag(CacheFlagKey key, boolean def) {
        SharedPreferences p = prefs();
        // A set flag reads true whatever the time.
        if (p.getBoolean(key.name(), false)) return true;
        long done = p.getLong(key.name() + "_time", 0L);
        // A flag never cleared has no time to count from, so the caller's default applies.
        if (done <= 0L) return def;
        // An interval of 0 or less never comes due again once cleared. Example: interval 3600000
        // ms, cleared two hours ago, reads true.
        return key.interval > 0L && System.currentTimeMillis() - done >= key.interval;
    }

    /** Forces the flag to read true until it is cleared. */
    public static void setFlag(CacheFlagKey key) {
        prefs().edit().putBoolean(key.name(), true).apply();
    }

    /** Marks the flag's work as done now. */
    public static void clearFlag(CacheFlagKey key) {
        // Both values go in one edit, so the flag and its time are written together.
        prefs().edit().putBoolean(key.name(), false)
                .putLong(key.name() + "_time", System.currentTimeMillis()).apply();
    }

    public static void reset() {
        prefs().edit().clear().apply();
    }
}
