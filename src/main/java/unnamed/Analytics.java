/*
 * Every public method only forwards a fixed or given event name and its arguments to write, which
 * turns them into one debug log line; no method reads its Context parameter.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Usage statistics. There is no statistics backend, so each event is written to the log
 * (tag "Analytics") as one line: the event name, then its source and values.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    private static void write(String event, Object... values) {
        // String.valueOf makes a null event print as "null" rather than throw.
        StringBuilder sb = new StringBuilder(String.valueOf(event));
        for (Object v : values) {
            sb.append(" | ");
            // Each value follows a " | " separator; arrays are spelled out element by element, so
            // a String[] of ids shows as "[a, b]", while an array nested inside one prints by its
            // default toString.
            sb.append(v instanceof Object[] ? Arrays.toString((Object[]) v) : String.valueOf(v));
        }
        Log.d(TAG, sb.toString());
    }

    public static void logEvent(String event) {
        // With no values the line is the event name alone.
        write(event);
    }

    public static void logEvent(String event, String source) {
        write(event, source);
    }

    public static void logEvent(Context context, String event) {
        write(event);
    }

    public static void logEvent(Context context, String event, String source) {
        write(event, source);
    }

    public static void logEvent(Context context, String event, String source, String value) {
        write(event, source, value);
    }

    public static void logEvent(Context context, String event, String source, int value) {
        write(event, source, value);
    }

    public static void logEvent(Context context, String event, String source, ContentValues values) {
        write(event, source, values);
    }

    public static void logEvent(Context context, String event, String source, Object... values) {
        // Java packs source and values into one new array, so values reaches write as a single
        // Object[] element: logEvent(c, "e", "s", 1, 2) logs "e | s | [1, 2]".
        write(event, source, values);
    }

    /** Time spent on a page, in whole seconds. */
    public static void logPageDuration(String page, long seconds) {
        // Logged as "pageDuration | <page> | <seconds>".
        write("pageDuration", page, seconds);
    }

    public static void onPageStart(Context context, String page) {
        write("pageStart", page);
    }

    public static void onPageEnd(Context context, String page) {
        write("pageEnd", page);
    }

    public static void trackAppExit(Context context, long sessionTime) {
        // Only the session time is logged, with no page or source.
        write("appExit", sessionTime);
    }

    /** A news item opened from a list. */
    public static void logNewsClick(Context context, String docId, Object id2, Object keywords, String listTitle,
            String[] listDocIds, String[] listSources, Object extra, Object extraInfo, int sourceType) {
        // write expands the two array arguments, so one list click logs every doc id and source of
        // that list on the same line.
        write("clickDoc", docId, id2, keywords, listTitle, listDocIds, listSources, extra, extraInfo, sourceType);
    }

    /** A news item opened from a push. */
    public static void logPushNewsClick(Context context, String docId, String type, String view, String pushTag) {
        write("clickPushDoc", docId, type, view, pushTag);
    }

    public static void logDislike(Context context, String docId, String channelId, String view, int option,
            Object logInfo) {
        write("dislike", docId, channelId, view, option, logInfo);
    }

    public static void logLike(Context context, String docId, String id2, String listTitle, Object logInfo) {
        write("like", docId, id2, listTitle, logInfo);
    }

    public static void logThumbUp(String docId, String channelId, Object sourceId) {
        write("thumbUp", docId, channelId, sourceId);
    }

    public static void cancelThumbUp(String docId, String channelId, Object sourceId) {
        write("cancelThumbUp", docId, channelId, sourceId);
    }

    public static void logThumbDown(String docId, String channelId, Object sourceId) {
        write("thumbDown", docId, channelId, sourceId);
    }

    public static void cancelThumbDown(String docId, String channelId, Object sourceId) {
        write("cancelThumbDown", docId, channelId, sourceId);
    }

    public static void logChannelEvent(Context context, String channelId, String pushType) {
        write("openChannel", channelId, pushType);
    }

    public static void reportChannels(Context context, String[] channelIds, String[] groupIds, String source) {
        // Source is written before the two id arrays, unlike the parameter order.
        write("bookChannels", source, channelIds, groupIds);
    }

    public static void logAction(Context context, int action, String source) {
        write("action", action, source);
    }

    public static void onShare(Context context, String docId, String target) {
        write("share", docId, target);
    }

    public static void onUserChanged(Context context) {
        write("userChanged");
    }

    public static void trackSignOff(Context context) {
        write("signOff");
    }

    public static void trackFontSize(Context context, int fontSize) {
        write("fontSize", fontSize);
    }

    public static void trackView(Context context, Object item) {
        // The item is logged through its toString.
        write("viewItem", item);
    }
}
