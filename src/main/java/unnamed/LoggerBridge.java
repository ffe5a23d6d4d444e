package unnamed;

import com.wellatro.child.HipuApplication;
import com.xiaomi.mipush.sdk.LoggerInterface;

/** Hands the push SDK's log lines to the app's log. */
public class LoggerBridge implements LoggerInterface {
    /**
     * Used until the push SDK calls setTag.
     */
    private String tag = "MiPush";

    public LoggerBridge(HipuApplication app) {
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String msg) {
        Logger2.debug(tag, msg);
    }

    @Override
    public void log(String msg, Throwable t) {
        // The stack trace is appended to the message, and it all goes out at DEBUG, so
        // VERBOSE-only filtering still keeps it.
        Logger2.debug(tag, msg + " " + android.util.Log.getStackTraceString(t));
    }
}
