package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A request of the offline downloader whose result is the raw response body.
 */
public abstract class Task extends Request<byte[]> {
    public Task(String url, Response.ErrorListener errorListener) {
        // Always a GET. Subclasses supply the parsing and delivery of the body.
        super(Method.GET, url, errorListener);
    }
}
