// Stand-in for the Xiaomi push SDK's log hook (com.xiaomi.mipush.sdk.Logger): keeps the app's logger; the
// stand-in push client has nothing to log.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {

    private static LoggerInterface logger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }
}
