/*
 * Static typed getters and setters over the application's default preferences. Each call fetches
 * that shared instance again.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellatro.child.HipuApplication;

/**
 * The app's settings, kept in the default SharedPreferences file.
 */
public class PrefUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(HipuApplication.getInstance());
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * A missing key reads as 0. getLong also defaults to 0, and getString defaults to null.
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    /**
     * apply updates memory at once and writes to disk later, so a read straight after a put sees
     * the new value.
     */
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
