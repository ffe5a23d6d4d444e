package com.wellatro.child.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.wellatro.child.HipuApplication;

import java.nio.charset.StandardCharsets;

import unnamed.BindGetuiTokenRequest;
import unnamed.PushConfig;
import unnamed.PushMessage;
import unnamed.PushMessageHandler;

/**
 * Receives what the Getui push service hands the app: extra "action" 10001 with the message's
 * "payload" bytes, 10002 with the "clientid" once registered. The token is bound to the account
 * (BindGetuiTokenRequest) while there is a client id.
 */
public class GetuiPushReceiver extends BroadcastReceiver {
    static final int GET_MSG_DATA = 10001;
    static final int GET_CLIENTID = 10002;

    public static void bindPush() {
        // With push disabled nothing is bound, even when a client id exists.
        if (!PushConfig.getuiPushEnabled) {
            return;
        }
        String clientId = PushManager.getInstance().getClientid(HipuApplication.getInstance());
        // Without a client id there is nothing to bind. Binding runs again when action 10002
        // delivers the id.
        if (!TextUtils.isEmpty(clientId)) {
            new BindGetuiTokenRequest(null, null).dispatch();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        switch (extras.getInt("action")) {
            case GET_MSG_DATA:
                byte[] payload = extras.getByteArray("payload");
                PushMessage msg = payload == null ? null
                        : PushMessage.parse(new String(payload, StandardCharsets.UTF_8));
                if (msg != null) {
                    new PushMessageHandler(context.getMainLooper()).onMessage(context, msg);
                }
                break;
            case GET_CLIENTID:
                bindPush();
                break;
        }
    }
}
