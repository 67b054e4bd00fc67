/*
 * Checks GroupConfigLoader, which queries tag/query for a group's A/B tag. The loader stores the
 * tag and the update time in player prefs and publishes the tag into AnalyticsHelper's maps, from
 * which analytics events and the content request header read it. refresh gates the query behind an
 * hourly throttle and a state flag. When the throttle is closed it publishes the cached tag, and
 * every load ends with the callback.
 */
package com.fenvidor.puzzle.prince.link.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidor.puzzle.prince.link.AppTestCase;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.service.ContentRequest;
import com.fenvidor.puzzle.prince.link.util.PrefUtils;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class GroupConfigLoaderTest extends AppTestCase {
    private static final String GROUP = "test_group";
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Counts callback runs; tests wait on it because loading runs off the test thread.
     */
    private final AtomicInteger loaded = new AtomicInteger();
    private final GroupConfigLoader.GroupLoadCallback callback = loaded::incrementAndGet;

    /**
     * Counts only the tag queries whose caseid is this test's group, ignoring queries for other
     * groups.
     */
    private int queries() {
        int count = 0;
        for (RecordedRequest request : requestsTo("tag/query")) {
            if (GROUP.equals(request.getRequestUrl().queryParameter("caseid"))) {
                count++;
            }
        }
        return count;
    }

    private void storeUpdateTime(long time) {
        PrefUtils.putLong(app, PrefUtils.getUpdateTimeKey(GROUP), time);
    }

    @Test
    public void tagIsStoredAndPublishedIntoTheRequestHeader() throws Exception {
        reply("tag/query", "{\"data\":{\"tag\":\"B\",\"realtime\":1}}", false);
        GroupConfigLoader.refresh(true, GROUP, callback);
        assertTrue(waitFor(() -> loaded.get() == 1));

        assertEquals("B", AnalyticsHelper.GROUP_MAP.get(GROUP).tag);
        assertEquals(1, (int) AnalyticsHelper.REAL_TIME_MAP.get(GROUP));
        // A reply with a tag stores a nonzero update time, which later closes the throttle.
        assertTrue(PrefUtils.getLong(app, PrefUtils.getUpdateTimeKey(GROUP)) > 0);
        AnalyticsHelper.sendRealTimeEvents("rt", "on", "now");
        assertTrue(logged("Analytics", "rt on now"));

        new ContentRequest(app).fetch();
        // The content request carries the group's tag in the tags object of its device payload.
        assertEquals("B", devicePayload(requestsTo("cont/ulct").get(0)).getJSONObject("tags").getString(GROUP));
    }

    @Test
    public void queriesAtMostHourlyAndOnlyInTheAskedState() throws Exception {
        reply("tag/query", "{\"data\":{\"tag\":\"C\"}}", false);
        GroupConfigLoader.refresh(false, GROUP, callback);
        storeUpdateTime(System.currentTimeMillis() - 2 * HOUR);
        GroupConfigLoader.refresh(true, GROUP, callback);
        // Sleeping and idling gives any stray load time to finish before asserting that none ran.
        Thread.sleep(300);
        idle();
        // Neither call loads. The later check shows no query was made either.
        assertEquals(0, loaded.get());

        storeUpdateTime(System.currentTimeMillis() - HOUR / 2);
        app.getPlayerPrefs().edit().putString(PrefUtils.getTagKey(GROUP), "OLD").apply();
        GroupConfigLoader.refresh(false, GROUP, callback);
        assertTrue(waitFor(() -> loaded.get() == 1));
        // An update time half an hour old closes the throttle: no query, but the cached "OLD" tag
        // is still published and the callback runs.
        assertEquals(0, queries());
        assertEquals("OLD", AnalyticsHelper.GROUP_MAP.get(GROUP).tag);

        storeUpdateTime(System.currentTimeMillis() - 2 * HOUR);
        // Two hours exceeds the hour, so this call queries and replaces the tag with "C".
        GroupConfigLoader.refresh(false, GROUP, callback);
        assertTrue(waitFor(() -> loaded.get() == 2));
        assertEquals(1, queries());
        assertEquals("C", AnalyticsHelper.GROUP_MAP.get(GROUP).tag);
    }

    @Test
    public void replyWithoutATagLeavesTheThrottleOpenAndStillPublishesTheCachedTag() throws Exception {
        app.getPlayerPrefs().edit().putString(PrefUtils.getTagKey(GROUP), "OLD").apply();
        // One reply has no data and one has an empty tag.
        String[] bodies = {"{\"ok\":1}", "{\"data\":{\"tag\":\"\"}}"};
        for (String body : bodies) {
            reply("tag/query", body, false);
            new GroupConfigLoader(GROUP, callback).execute();
            drainTasks();
        }
        assertEquals(2, queries());
        assertEquals(2, loaded.get());
        // Neither reply stores an update time, so the next refresh will query again.
        assertEquals(0, PrefUtils.getLong(app, PrefUtils.getUpdateTimeKey(GROUP)));
        assertEquals("OLD", AnalyticsHelper.GROUP_MAP.get(GROUP).tag);
    }
}
