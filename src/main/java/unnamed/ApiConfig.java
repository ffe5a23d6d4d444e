package unnamed;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One backend call: its path under the base URL, its query parameters and its method. The static
 * base URL is the one setting that points the app at a server; the app's other servers (upload,
 * image proxy, news feed) keep their own hosts until it is changed, then follow it.
 */
public class ApiConfig {
    static final String DEFAULT_BASE_URL = "http://api.app.example/Website/";
    private static volatile String baseUrl = DEFAULT_BASE_URL;

    private String path;
    private String method = "GET";
    private boolean bodyEnabled = false;
    // Values go into the URL as given: callers encode what needs it.
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ApiConfig(String path) {
        this.path = path;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * The root of one of the app's servers: originalRoot while the base URL is the original one,
     * else the base URL.
     */
    public static String getServerRoot(String originalRoot) {
        String base = baseUrl;
        return DEFAULT_BASE_URL.equals(base) ? originalRoot : base;
    }

    /** True when url is on the server of the base URL: the same scheme, host and port. */
    public static boolean isServerUrl(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        Uri server = Uri.parse(baseUrl);
        return server.getHost() != null && server.getHost().equalsIgnoreCase(page.getHost())
                && server.getScheme().equalsIgnoreCase(page.getScheme()) && server.getPort() == page.getPort();
    }

    /** Sets a parameter; a second call with the same name replaces the value. */
    public void addParam(String name, Object value) {
        params.put(name, String.valueOf(value));
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setBodyEnabled(boolean enabled) {
        this.bodyEnabled = enabled;
    }

    public boolean isBodyEnabled() {
        return bodyEnabled;
    }

    public String buildUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        if (path != null) {
            sb.append(path);
        }
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
