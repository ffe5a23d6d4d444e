package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): the state that all routes share.
 * Channels, news and config come from the data folder (channels.json, news.json, config.json,
 * *.png, *.gif); users, sessions, comments, likes, favourites, messages and feedback live in memory.
 * Routes lock the store (synchronized (req.store)) around what they read and change.
 */
public class Store {

    public static class User {
        public int id;
        public String name;
        public String password;
        public String nickname;
        public String mobile;
        public String profileUrl = "";
        public boolean guest;
        /** 0 guest, 1 registered by name or mobile, 2 signed in with a third-party token. */
        public int type;
        /** Subscribed channel ids, in the user's order. */
        public final List<String> channels = new ArrayList<>();
        /** docid -> time added / time deleted (ms), for the favourites sync. */
        public final Map<String, Long> favorites = new LinkedHashMap<>();
        public final Map<String, Long> removedFavorites = new LinkedHashMap<>();
        public final Set<String> disliked = new HashSet<>();
        /** Local channel id -> {city channel id, city name} chosen with channel/reset-city. */
        public final Map<String, String[]> localCities = new HashMap<>();
        public final List<JSONObject> messages = new ArrayList<>();
        public final List<JSONObject> notifications = new ArrayList<>();
        public final List<JSONObject> feedback = new ArrayList<>();
        /** Highest message / notification id fetched by get-message (both share one counter). */
        public long seenId;

        /** The user fields of a login reply (UserInfo.parse reads the whole reply). */
        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("userid", id);
                o.put("username", name);
                o.put("nickname", nickname);
                o.put("profile_url", profileUrl);
                o.put("mobile", mobile == null ? "" : mobile);
                o.put("email", name.contains("@") ? name : "");
                o.put("type", type);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return o;
        }
    }

    public final File dataDir;
    public final List<JSONObject> channels = new ArrayList<>();
    public final List<JSONObject> news = new ArrayList<>();
    public final JSONObject config;
    /** Image name -> PNG bytes (a GIF's name keeps ".gif"): the data folder's placeholders plus uploads. */
    public final Map<String, byte[]> images = new HashMap<>();

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    /** docid -> comments (JSON as sent to the app, plus "deleted" kept here). */
    public final Map<String, List<JSONObject>> comments = new HashMap<>();
    /** comment_id -> ids of users who liked it. */
    public final Map<String, Set<Integer>> commentLikes = new HashMap<>();
    /** docid -> ids of users who liked / thumbed up / thumbed down it. */
    public final Map<String, Set<Integer>> likes = new HashMap<>();
    public final Map<String, Set<Integer>> ups = new HashMap<>();
    public final Map<String, Set<Integer>> downs = new HashMap<>();
    /** docid of a yes/no question -> user id -> answer (true = yes), for contents/vote. */
    public final Map<String, Map<Integer, Boolean>> votes = new HashMap<>();
    /** Read reports (contents/read-doc), oldest first: the request's parameters and the userid. */
    public final List<JSONObject> reads = new ArrayList<>();
    /** Debug logs uploaded through proxy/upload-log, unpacked, oldest first. */
    public final List<String> logs = new ArrayList<>();
    /** Feedback sent through proxy/feedback, newest last. */
    public final List<JSONObject> feedbackLog = new ArrayList<>();
    /** The docids this server pushed to the devices, oldest first (the push stand-in delivers none). */
    public final List<String> pushed = new ArrayList<>();
    /** push token -> its last binding (enable, sound, time_zone, push_level, userid). */
    public final Map<String, JSONObject> pushBindings = new HashMap<>();
    /** mobile -> [code, time sent] for the verify-code flows. */
    public final Map<String, String[]> verifyCodes = new HashMap<>();

    private int nextId = 1000;

    public Store(File dataDir) {
        this.dataDir = dataDir;
        try {
            addAll(channels, new JSONArray(read("channels.json")));
            addAll(news, new JSONArray(read("news.json")));
            config = new JSONObject(read("config.json"));
            File[] files = dataDir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().endsWith(".png")) {
                    images.put(f.getName().substring(0, f.getName().length() - 4), Files.readAllBytes(f.toPath()));
                } else if (f.getName().endsWith(".gif")) {
                    images.put(f.getName(), Files.readAllBytes(f.toPath()));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend data in " + dataDir.getAbsolutePath(), e);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public synchronized User createUser(String name, String password, boolean guest) {
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.password = password;
        u.guest = guest;
        u.type = guest ? 0 : 1;
        u.nickname = guest ? "游客" + u.id : name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
        // New accounts start with the channels marked new_account in the data (default groups, local channel).
        for (JSONObject c : channels) {
            if (c.optBoolean("new_account")) {
                u.channels.add(c.optString("channel_id"));
            }
        }
        users.put(name, u);
        addNotification(u, "欢迎使用，点击查看新手指南", "");
        return u;
    }

    public synchronized String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, u);
        return sid;
    }

    public synchronized User userOfSession(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    public synchronized User userById(int id) {
        for (User u : users.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized JSONObject channel(String id) {
        for (JSONObject c : channels) {
            if (c.optString("channel_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    public synchronized JSONObject doc(String docid) {
        for (JSONObject n : news) {
            if (n.optString("docid").equals(docid)) {
                return n;
            }
        }
        return null;
    }

    public synchronized Set<Integer> set(Map<String, Set<Integer>> map, String docid) {
        return map.computeIfAbsent(docid, k -> new HashSet<>());
    }

    public synchronized List<JSONObject> commentsOf(String docid) {
        return comments.computeIfAbsent(docid, k -> new ArrayList<>());
    }

    public synchronized int commentCount(String docid) {
        int n = 0;
        for (JSONObject c : commentsOf(docid)) {
            n += c.optBoolean("deleted") ? 0 : 1;
        }
        return n;
    }

    /**
     * A message in the user's message centre: type 1 = chat (comment reply, commentId the reply's
     * comment_id), 2 = about a doc.
     */
    public synchronized void addMessage(User to, int type, String docid, String commentId, String text, User from) {
        JSONObject m = new JSONObject();
        try {
            m.put("id", String.valueOf(nextId()));
            m.put("type", type);
            m.put("docid", docid);
            m.put("comment_id", commentId == null ? "" : commentId);
            m.put("content", text);
            m.put("date", now());
            m.put("userid", from == null ? 0 : from.id);
            m.put("nickname", from == null ? "" : from.nickname);
            m.put("profile", from == null ? "" : from.profileUrl);
            JSONObject doc = doc(docid);
            m.put("title", doc == null ? "" : doc.optString("title"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        to.messages.add(m);
    }

    public synchronized void addNotification(User to, String text, String url) {
        JSONObject m = new JSONObject();
        try {
            m.put("msgid", String.valueOf(nextId()));
            m.put("type", 0);
            m.put("content", text);
            m.put("url", url);
            m.put("date", now());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        to.notifications.add(m);
    }

    /** A doc as the lists send it: counts and image URLs filled in for this server's address. */
    public synchronized JSONObject docForReply(JSONObject n, String origin, User viewer) {
        try {
            JSONObject o = new JSONObject(n.toString());
            String docid = n.optString("docid");
            if (o.has("image")) {
                o.put("image", imageUrl(origin, o.getString("image")));
            }
            JSONArray urls = o.optJSONArray("image_urls");
            if (urls != null) {
                JSONArray full = new JSONArray();
                for (int i = 0; i < urls.length(); i++) {
                    full.put(imageUrl(origin, urls.getString(i)));
                }
                o.put("image_urls", full);
            }
            o.put("comment_count", commentCount(docid));
            o.put("like", set(likes, docid).size());
            o.put("up", set(ups, docid).size());
            o.put("down", set(downs, docid).size());
            o.put("is_like", viewer != null && set(likes, docid).contains(viewer.id));
            o.put("encode_id", Integer.toHexString(docid.hashCode()));
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String imageUrl(String origin, String name) {
        return name.startsWith("http") ? name : origin + "/Website/image.php?url=" + name;
    }
}
