package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A category (or interest role) with its channels.
 */
public class CategoryChannel {
    public String id;
    public String name;
    public String imageUrl;
    public String category;
    /**
     * Starts empty, never null; CategoryChannelRequest fills only id, name and imageUrl.
     */
    public List<Channel> channels = new ArrayList<Channel>();
}
