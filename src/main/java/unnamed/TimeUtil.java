package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times: "H:mm" settings, the server's clock, and "x minutes ago" texts for list items.
 */
public class TimeUtil {

    /** The hour of an "H:mm" text such as the offline start time "7:30". */
    public static int getHour(String time) {
        // Throws NumberFormatException when the part before ':' is not a number.
        return Integer.parseInt(time.split(":")[0].trim());
    }

    public static int getMinute(String time) {
        // Needs a ':'. "7" on its own throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(time.split(":")[1].trim());
    }

    /** The server sends its time in seconds; the app keeps milliseconds. */
    public static long parseServerTime(long seconds) {
        // For example, 1500 s becomes 1500000 ms.
        return seconds * 1000L;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Uses the device time zone. Two times count as the same day when year and day of year
        // both match.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A date "yyyy-MM-dd HH:mm:ss" as text relative to now (the server's time in ms when known,
     * else this device's): "刚刚", "5分钟前", "3小时前", then "MM-dd HH:mm". An unparsable date is
     * shown as it is.
     */
    public static CharSequence format(String date, Context context, long serverTime) {
        if (date == null) {
            return "";
        }
        Date d;
        try {
            // Parsed in the device time zone.
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        } catch (Exception e) {
            return date;
        }
        long now = serverTime > 0 ? serverTime : System.currentTimeMillis();
        // Whole minutes, truncated toward zero. A future date gives a negative count and shows as
        // "刚刚".
        long minutes = (now - d.getTime()) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // For example, 150 minutes shows as "2小时前".
            return (minutes / 60) + "小时前";
        }
        // A day or more shows month, day and time, without the year.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(d);
    }
}
