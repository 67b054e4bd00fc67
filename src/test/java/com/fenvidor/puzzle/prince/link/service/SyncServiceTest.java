/*
 * Checks SyncService. Each run reports online status at most once per ten minutes and uploads the
 * backed-up install referrer once. It logs a single reach event and copies the fetched config into
 * UnityPlayerActivity's mConfigString. The last online-report time is kept in the "wordconnect"
 * prefs.
 */
package com.fenvidor.puzzle.prince.link.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenvidor.puzzle.prince.link.AppTestCase;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SyncServiceTest extends AppTestCase {

    /**
     * Counts Analytics log lines starting with "reach ".
     */
    private static int reachEvents() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("reach ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void runReportsOnlineOnceInTenMinutesAndSyncsTheLevelConfig() throws Exception {
        // The synced config is written to this activity, so it must exist first.
        final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        reply("stat/online", "ok", false);
        reply("stat/referrer", "ok", false);
        reply(ConfigRequest.SERVICE_PATH, "{\"sync\":1}", true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("INSTALL_REFERRER_BACKUP", "utm_source=test").apply();

        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        service.onHandleIntent(new Intent());
        // The second run falls inside the ten-minute window, so the checks below see one online
        // report, one referrer upload and one reach event.
        service.onHandleIntent(new Intent());
        assertTrue(waitFor(() -> "{\"sync\":1}".equals(activity.mConfigString)));

        assertEquals(1, requestsTo("stat/online").size());
        assertEquals(1, requestsTo("stat/referrer").size());
        assertEquals("utm_source=test", requestsTo("stat/referrer").get(0).getRequestUrl().queryParameter("referrer"));
        assertEquals(1, reachEvents());

        // Moving the last report eleven minutes back reopens the window, and the next report goes
        // out.
        app.getSharedPreferences("wordconnect", Context.MODE_PRIVATE).edit()
                .putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis() - 11 * 60 * 1000).apply();
        SyncService.reportOnlineStatus(app);
        assertEquals(2, requestsTo("stat/online").size());
    }
}
