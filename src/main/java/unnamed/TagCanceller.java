package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Selects the queued requests whose tag equals the given one, for RequestQueue.cancelAll.
 */
public class TagCanceller implements RequestQueue.RequestFilter {
    private final String tag;

    /**
     * The manager is not kept. Only the tag is used.
     */
    public TagCanceller(ImageManager manager, String tag) {
        this.tag = tag;
    }

    @Override
    public boolean apply(Request<?> request) {
        // A null tag matches nothing, so cancelAll with it cancels no requests.
        return tag != null && tag.equals(request.getTag());
    }
}
