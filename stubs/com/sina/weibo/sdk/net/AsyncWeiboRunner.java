// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.AsyncWeiboRunner): no Weibo server is reached, so a
// request posts nothing and its failure is reported to the listener on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo is not available: " + httpMethod + " " + url));
            }
        });
    }
}
