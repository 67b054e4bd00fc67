/*
 * Posts the base module's events on the default EventBus and checks their effects from outside: a
 * Unity message in the log, the config string cached on the activity, and the requests the server
 * recorded.
 */
package com.fenvidor.puzzle.prince.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fw.basemodules.event.LevelConfigEvent;
import com.fw.basemodules.event.ReUpdateEvent;
import com.fw.basemodules.event.UserTagEvent;
import com.fenvidor.puzzle.prince.link.service.ConfigRequest;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventsTest extends AppTestCase {

    @Test
    public void reUpdateReachesUnity() {
        EventBus.getDefault().post(new ReUpdateEvent());
        assertTrue(logged("Unity", "GameMaster(Clone).OnReUpdate()"));
    }

    @Test
    public void userTagQueriesTheTagAndTheLevelConfig() throws Exception {
        final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        reply("tag/query", "{\"data\":{\"tag\":\"A\"}}", false);
        // The config reply is ciphered, while the tag reply is sent as plain JSON.
        reply(ConfigRequest.SERVICE_PATH, "{\"level_replace\":{}}", true);

        EventBus.getDefault().post(new UserTagEvent());
        // waitFor is needed because the requests run in the background and their results reach the
        // activity through the main looper.
        assertTrue(waitFor(() -> "{\"level_replace\":{}}".equals(activity.mConfigString)));
        assertTrue(waitFor(() -> !requestsTo("tag/query").isEmpty()));
    }

    @Test
    public void levelConfigIsFetchedAgainOnlyWhenChanged() throws Exception {
        final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        reply(ConfigRequest.SERVICE_PATH, "{}", true);

        // The two events carry false and then true, and the test expects exactly one config
        // request from them.
        EventBus.getDefault().post(new LevelConfigEvent(false));
        EventBus.getDefault().post(new LevelConfigEvent(true));
        assertTrue(waitFor(() -> "{}".equals(activity.mConfigString)));
        // Draining the task executor lets any further queued request reach the server before
        // counting, so the count of 1 is final.
        drainTasks();
        assertEquals(1, requestsTo(ConfigRequest.SERVICE_PATH).size());
    }
}
