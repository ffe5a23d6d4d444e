// Stand-in for the Xiaomi push SDK's logger interface, which the app's LoggerBridge implements to receive
// the SDK's log lines.
package com.xiaomi.mipush.sdk;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
