package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.child.HipuApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * The app's in-memory state: the signed-in user and the session cookie, the popular news list,
 * the documents read or disliked, and the values screens hand to each other. The cookie and the
 * document ids live in the SharedPreferences file "app_state", the popular news in the file
 * "popular_news", the user in UserInfo's store; the channels are ChannelManager's.
 */
public class AppState {

    /**
     * Created lazily by getInstance(), which loads the cookie, server time and read ids but not
     * the popular news.
     */
    private static AppState instance;

    public long serverTime;
    public String lastDocId;
    /** -1 = none. */
    public int pendingPosition = -1;
    public int pushNewsCount;
    public int slideIndex;
    public int listIndex = -1;
    public boolean ready;
    public boolean returnToHome;
    public boolean popularNeedsRefresh;
    public boolean hasUnreadPush;
    public boolean accountChanged;
    public boolean channelsChanged;
    public boolean userRegistered;
    public LinkedList<NewsItem> popularNewsList;
    /** The channels the guide's add-channel screen offers. */
    public LinkedList<Channel> guideChannels;
    public LinkedList<Channel> searchChannels;
    public NewsDataSource currentDataSource;
    public ExploreChannelList exploreData;
    public NewsItem pendingNews;
    public Object question;
    public TopicNewsList topicNews;
    public NewsLoadTask newsLoadTask;
    /**
     * Memory only; save() does not store the tags.
     */
    public HashMap<String, ColumnInfo> docTags = new HashMap<String, ColumnInfo>();

    private UserInfo userInfo;
    private String cookie;
    private AppInfo[] appList;
    private final Set<String> readDocs = new HashSet<String>();

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
            instance.loadState(false);
        }
        return instance;
    }

    /** Drops the in-memory state; the next getInstance() reads it again from storage. */
    public static synchronized void resetInstance() {
        // Callers that kept the old instance keep using it; only later getInstance() calls see the
        // reloaded state.
        instance = null;
    }

    private static SharedPreferences prefs() {
        return HipuApplication.getInstance().getSharedPreferences("app_state", Context.MODE_PRIVATE);
    }

    private static File popularNewsFile() {
        return new File(HipuApplication.getInstance().getFilesDir(), "popular_news");
    }

    /**
     * Reads the cookie and the document ids; withNews also reads the saved popular news list.
     */
    @SuppressWarnings("unchecked")
    public synchronized void loadState(boolean withNews) {
        SharedPreferences p = prefs();
        cookie = p.getString("cookie", null);
        serverTime = p.getLong("server_time", 0L);
        // Cleared first so ids no longer in storage do not linger; addAll copies, so the set
        // SharedPreferences returned is never edited.
        readDocs.clear();
        readDocs.addAll(p.getStringSet("read_docs", new HashSet<String>()));
        if (withNews && popularNewsFile().exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(popularNewsFile()));
                try {
                    // On any read failure the list keeps its earlier value.
                    popularNewsList = (LinkedList<NewsItem>) in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Logger2.error("AppState", "cannot read popular news: " + e);
            }
        }
    }

    public synchronized void save() {
        prefs().edit().putString("cookie", cookie)
                .putLong("server_time", serverTime)
                .putStringSet("read_docs", new HashSet<String>(readDocs))
                .apply();
        if (userInfo != null) {
            userInfo.save();
        }
        // apply() writes the preferences in the background; the news file is written here, on the
        // caller's thread.
        savePopularNews();
    }

    public synchronized void savePopularNews() {
        // A null list leaves the earlier file in place, so the next loadState(true) still reads
        // it.
        if (popularNewsList == null) return;
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(popularNewsFile()));
            try {
                out.writeObject(popularNewsList);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger2.error("AppState", "cannot save popular news: " + e);
        }
    }

    /** The signed-in user; the saved account (or an empty one) when none is set. */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            // Loaded only once; later calls return the same object until clearSession or
            // setUserInfo.
            userInfo = UserInfo.load();
        }
        return userInfo;
    }

    public synchronized void setUserInfo(UserInfo user) {
        this.userInfo = user;
    }

    /** Sign-off: forgets the user and the session cookie, in memory and in storage. */
    public synchronized void clearSession() {
        UserInfo.clear();
        userInfo = null;
        // Storing null as the cookie removes the key, so the next loadState also reads null.
        setCookie(null);
    }

    /** The session cookie, "JSESSIONID=...". */
    public synchronized String getCookie() {
        return cookie;
    }

    public synchronized void setCookie(String cookie) {
        this.cookie = cookie;
        prefs().edit().putString("cookie", cookie).apply();
    }

    public ChannelManager getChannelManager() {
        return ChannelManager.getInstance();
    }

    /**
     * Memory only: the list is gone after a restart or resetInstance().
     */
    public AppInfo[] getAppList() {
        return appList;
    }

    public void setAppList(AppInfo[] appList) {
        this.appList = appList;
    }

    public synchronized boolean isRead(String docId) {
        return docId != null && readDocs.contains(docId);
    }

    /** Records the doc as read, in memory and in storage (the list shows read titles dimmed). */
    public synchronized void markRead(String docId) {
        // add() is false for an id already read, so storage is written only when the set grows.
        if (docId != null && readDocs.add(docId)) {
            prefs().edit().putStringSet("read_docs", new HashSet<String>(readDocs)).apply();
        }
    }

    /** Takes a disliked document out of the popular list. */
    public synchronized void markDisliked(String docId) {
        if (docId == null) return;
        if (popularNewsList != null) {
            Iterator<NewsItem> it = popularNewsList.iterator();
            while (it.hasNext()) {
                if (docId.equals(it.next().docId)) {
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // drops every entry with that id; the file changes only at the next
                    // savePopularNews().
                    it.remove();
                }
            }
        }
    }
}
