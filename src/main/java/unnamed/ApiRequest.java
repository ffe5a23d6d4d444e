package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * A synchronous GET of a full URL whose JSON reply goes to parseResponse; for callers that are
 * already on a worker thread.
 */
public abstract class ApiRequest {
    private static final String TAG = ApiRequest.class.getSimpleName();

    protected abstract void parseResponse(JSONObject json);

    /** True when a JSON reply was received and parsed. */
    public boolean execute(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            String cookie = AppState.getInstance().getCookie();
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (conn.getResponseCode() != 200) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                bytes.write(buf, 0, len);
            }
            in.close();
            parseResponse(new JSONObject(new String(bytes.toByteArray(), "UTF-8")));
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "request failed: " + url + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
