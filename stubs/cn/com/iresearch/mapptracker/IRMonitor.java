// Stand-in for the iResearch app-tracking SDK (cn.com.iresearch.mapptracker.IRMonitor): accepts the calls,
// reports nothing.
package cn.com.iresearch.mapptracker;

import android.content.Context;

public class IRMonitor {

    private static final IRMonitor INSTANCE = new IRMonitor();

    private IRMonitor() {
    }

    public static IRMonitor getInstance(Context context) {
        return INSTANCE;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onEvent(String event) {
    }
}
