package unnamed;

import android.text.TextUtils;

/**
 * A row of the city database: a city, or a section header (a row with no city id).
 */
public class CityItem {
    public String name;
    public String id;
    public String seq;

    public boolean isHeader() {
        // Both a null and an empty id count as a section header.
        return TextUtils.isEmpty(id);
    }
}
