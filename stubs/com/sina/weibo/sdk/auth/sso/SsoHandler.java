// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): there is no Weibo client or web
// sign-in to reach, so authorize answers "not signed in" through the listener's cancel path.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            // Cancels at once; the SDK answers after sign-in.
            listener.onCancel();
        }
    }

    /**
     * authorize starts no activity, so there is never a result to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
