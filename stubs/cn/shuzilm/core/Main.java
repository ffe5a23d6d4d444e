// Stand-in for the shuzilm device-fingerprint SDK (cn.shuzilm.core.Main): accepts the call, reports nothing.
package cn.shuzilm.core;

import android.content.Context;

public class Main {

    private Main() {
    }

    public static void go(Context context, String channel, String extra) {
    }
}
