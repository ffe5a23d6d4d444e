package unnamed;

/**
 * Text length as Weibo counts it: a character outside ASCII is two units, an ASCII one one unit.
 */
public class TextLengthUtil {

    public static int getLength(String text) {
        int length = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            // Counts per UTF-16 char, so a surrogate pair counts as 4 units. For example, "ab中" is
            // 4.
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /** Cuts text to at most max units, ending it with "..." when it was cut and dots is set. */
    public static String ellipsize(String text, int max, boolean dots) {
        // Null text has length 0, so it is returned as null.
        if (getLength(text) <= max) {
            return text;
        }
        int units = 0;
        int end = 0;
        // Stops before the first char that would pass max. For example, "中文字" with max 5 keeps
        // "中文" (4 units).
        while (end < text.length() && units + getLength(text.substring(end, end + 1)) <= max) {
            units += getLength(text.substring(end, end + 1));
            end++;
        }
        // The added dots are not counted against max.
        return dots ? text.substring(0, end) + "..." : text.substring(0, end);
    }
}
