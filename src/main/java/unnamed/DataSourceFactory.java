package unnamed;

import android.os.Bundle;

/**
 * The data source of a news list by source type: 0 channel, 1 home page, 4 hot list, 7 news
 * source, 13 pushed docs, 15 a pushed channel, 3 keyword; null for a type no server list serves.
 */
public class DataSourceFactory {

    public static NewsDataSource create(int sourceType, Bundle params) {
        switch (sourceType) {
            case 0:
            case 1:
            case 4:
            case 7:
            case 13:
            case 15:
                // These types share one data source, which gets sourceType to know which list to
                // ask for.
                return new SearchDataSource(sourceType, params);
            case 3:
                return new KeywordDataSource(sourceType, params);
            default:
                // Any other type gives null, and callers must check for it.
                return null;
        }
    }
}
