package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
            conn = open(url);
            // A non-200 answer reads no body and returns false.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            // A body that is not a JSON object throws into the catch below, which also returns
            // false.
            parseResponse(new JSONObject(readText(conn.getInputStream())));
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

    /** A connection to url with the app's timeouts and the session cookie, when there is one. */
    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 20 s per read; a timeout lands in the caller's catch.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        String cookie = AppState.getInstance().getCookie();
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        return conn;
    }

    /** All of in as UTF-8 text; in is closed once it is read. */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        // Stops at end of stream; bytes are decoded only after all are read, so a character split
        // between reads stays whole.
        while ((len = in.read(buf)) > 0) {
            bytes.write(buf, 0, len);
        }
        in.close();
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
