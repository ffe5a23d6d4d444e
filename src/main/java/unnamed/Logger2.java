package unnamed;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log when the message's priority reaches the current level.
 * The level is switched between VERBOSE and DEBUG on the test screen.
 */
public class Logger2 {
    /**
     * Shared by every logger of the process; starts at DEBUG, so VERBOSE lines are dropped until
     * the test screen lowers it.
     */
    private static int level = Log.DEBUG;

    private final String tag;
    private final int instanceLevel;

    private Logger2(String tag, int level) {
        this.tag = tag;
        this.instanceLevel = level;
    }

    /** A logger bound to one tag, for classes that keep a logger in a field. */
    public static Logger2 create(String tag, int level) {
        return new Logger2(tag, level);
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    private static void write(int priority, String tag, String msg) {
        // WARN and ERROR always print whatever the level; below that, a line prints only when its
        // priority reaches the level.
        if (priority >= level || priority >= Log.WARN) {
            // A null tag falls back to "Hipu" and a null message prints as "null", so println
            // always gets text.
            Log.println(priority, tag == null ? "Hipu" : tag, msg == null ? "null" : msg);
        }
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }
}
