package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): one HTTP request as a route sees
 * it. Query parameters, a form body and the text parts of a multipart body all land in params;
 * file parts in files; a JSON body (the app's clientInfo) in json. The session comes from the
 * "Cookie: JSESSIONID=..." header.
 */
public class Request {
    public final Store store;
    public final String method;
    public final String path;
    /** "http://host:port", as the client addressed this server, for the URLs in replies. */
    public final String origin;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public JSONObject json;
    /** The body as sent (a gzipped debug log...). */
    public final byte[] body;
    public final String sessionId;
    public final Store.User user;

    Request(Store store, HttpExchange ex, String path) throws IOException {
        this.store = store;
        this.method = ex.getRequestMethod();
        this.path = path;
        String host = ex.getRequestHeaders().getFirst("Host");
        this.origin = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        parseQuery(ex.getRequestURI().getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).trim());
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        json = new JSONObject(text);
                    } catch (Exception e) {
                        json = null;
                    }
                } else {
                    parseQuery(text);
                }
            }
        }
        sessionId = readSession(ex.getRequestHeaders().get("Cookie"));
        user = store.userOfSession(sessionId);
    }

    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String name, String def) {
        String value = param(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A required parameter; a missing or empty one answers code 1. */
    public String need(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new BackendServer.Failure(1, "missing " + name);
        }
        return value.trim();
    }

    /** The signed-in user; without a valid session the route answers code 2. */
    public Store.User needUser() {
        if (user == null) {
            throw new BackendServer.Failure(2, "not logged in");
        }
        return user;
    }

    /** Comma-separated list parameter (channel_ids=a,b,c), also accepting repeated keys. */
    public List<String> listParam(String name) {
        List<String> out = new ArrayList<>();
        List<String> values = params.get(name);
        if (values != null) {
            for (String v : values) {
                for (String part : v.split(",")) {
                    if (!part.trim().isEmpty()) {
                        out.add(part.trim());
                    }
                }
            }
        }
        return out;
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.replace("\"", "");
        }
        // ISO-8859-1 maps every byte to one char, so binary parts survive the split unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String readSession(List<String> cookies) {
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String c : header.split(";")) {
                c = c.trim();
                if (c.startsWith("JSESSIONID=")) {
                    return c.substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
