/*
 * Runs a sync pass for each intent on the IntentService worker thread. It reports online status,
 * sends reach analytics, then asks SyncManager to check for updates and start a sync.
 * reportOnlineStatus is static, so other callers can trigger the throttled report directly.
 */
package com.fenvidor.puzzle.prince.link.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fw.basemodules.util.DeviceUtils;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsUploader;
import com.fenvidor.puzzle.prince.link.util.SyncManager;

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        reportOnlineStatus(this);
        AnalyticsHelper.getInstance(getApplicationContext()).sendReachAnalytics();

        SyncManager.getInstance().checkUpdates();
        SyncManager.getInstance().startSync(true);
    }

    public static void reportOnlineStatus(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wordconnect", Context.MODE_PRIVATE);
        long time = prefs.getLong("ONLINE_LOG_LAST_TIME", 0);
        long now = System.currentTimeMillis();

        // 10 × 60 × 1000 = 600000 ms. An online report is sent at most once per ten minutes, as
        // tracked in the "wordconnect" prefs.
        if (now - time > 10 * 60 * 1000) {
            // The time is saved before the upload runs, so a failed upload still waits out the
            // next ten minutes.
            prefs.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();

            DeviceUtils.prepare(context, new DeviceUtils.Callback() {
                @Override
                public void onReady() {
                    AnalyticsUploader.uploadOnline(context);
                }
            });
        }

        // Runs on every call, outside the throttle, with a null referrer.
        AnalyticsUploader.uploadReferrer(context, null);
    }
}
