/*
 * Converts color strings to ARGB ints, logging bad input and returning -1 instead of throwing.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtil {
  private static final String TAG = ColorUtil.class.getSimpleName();

  public static int parseColorSafe(String value) {
    // -1 is also opaque white, so "#FFFFFF" and a failed parse return the same value.
    int result = -1;
    try {
      result = Color.parseColor(value);
    } catch (Exception ex) {
      Logger2.error(TAG, "Color cannot parse:" + value);
    }

    return result;
  }
}
