package unnamed;

import java.io.Serializable;

/**
 * A channel on the offline download screen: whether the user picked it and how far (0-100) its
 * last download got. Kept in SyncManager's stored copy.
 */
public class OfflineChannel implements Serializable {
    public String id;
    public String name;
    public boolean selected = false;
    /**
     * This is a percentage from 0 to 100; it stays 0 until this channel's download has run.
     */
    public int progress = 0;

    public OfflineChannel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
