/*
 * Handles the Play Store install-referrer broadcast at most once per process. When the referrer is
 * non-empty, it uploads it from a new thread after a three-second delay, saves a copy to the
 * default shared preferences, and starts MgBSS on a pooled thread. The static flag is set before
 * the referrer extra is read, so any later broadcast in the same process is ignored, even if the
 * first one carried no referrer.
 */
package com.fenvidor.puzzle.prince.link.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.ptoes.MgBSS;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsUploader;

import java.util.concurrent.Executors;

public class ReferrerTrackingReceiver extends BroadcastReceiver {

    /**
     * Static, so the guard lives as long as the loaded class; a new process starts again at false.
     */
    public static boolean referrerHandled = false;

    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            // Checked and set without synchronization; receivers normally run on the main thread.
            if (!referrerHandled) {
                referrerHandled = true;

                final String referrer = intent.getStringExtra("referrer");

                if (!TextUtils.isEmpty(referrer)) {
                    // 延迟3秒上报
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // An interrupt only cuts the wait short; the upload below still
                                // runs.
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AnalyticsUploader.uploadReferrer(context, referrer);
                        }
                    }.start();

                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("INSTALL_REFERRER_BACKUP", referrer).apply();

                    initBackgroundSdk(context);
                }
            }
        }
    }

    private void initBackgroundSdk(final Context context) {
        // Each call builds a new cached pool, but the flag above limits this to one call per
        // process.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MgBSS.start(context);
            }
        });
    }
}
