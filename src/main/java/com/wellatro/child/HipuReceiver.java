package com.wellatro.child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.util.DebugReportService;

import unnamed.StatsUploader;

/**
 * The offline-log alarm (com.wellatro.child.sendOfflineLog): uploads the statistics and the
 * debug logs kept since the last send.
 */
public class HipuReceiver extends BroadcastReceiver {

    /**
     * Any other action is ignored. The statistics are uploaded before the debug logs are resent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.wellatro.child.sendOfflineLog".equals(intent.getAction())) {
            StatsUploader.upload();
            DebugReportService.tryResend(context);
        }
    }
}
