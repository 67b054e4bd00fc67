/*
 * Checks how LevelBridge moves level data between the level service and Unity and reads the
 * level-replace rule. Level data is fetched asynchronously, handed to Unity as a callback message
 * and kept in a per-level cache. The version id in the reply decides the test-level flag. The
 * replace rule is read from the config string stored on UnityPlayerActivity.
 */
package com.fenvidor.puzzle.prince.link.adbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidor.puzzle.prince.link.AppTestCase;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;
import com.fenvidor.puzzle.prince.link.service.ConfigRequest;
import com.fenvidor.puzzle.prince.link.service.LevelInfoRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LevelBridgeTest extends AppTestCase {

    @Test
    public void requestedLevelReachesUnityAndTheCache() throws Exception {
        // Nothing is cached before the first fetch, so the getter returns an empty string rather
        // than null.
        assertEquals("", LevelBridge.getLevelData(5));
        reply(LevelInfoRequest.SERVICE_PATH, "{\"data\":{\"vid\":\"v2\",\"words\":[\"CAT\"]}}", true);

        LevelBridge.requestLevelData(5);
        // The fetch runs off the test thread, so the test polls until the Unity callback for level
        // 5 appears in the log.
        assertTrue(waitFor(() -> logged("Unity", "GameMaster(Clone).OnLevelInfoUpdate(5)")));
        assertEquals("CAT", new JSONObject(LevelBridge.getLevelData(5)).getJSONArray("words").getString(0));
        assertEquals("5", requestsTo(LevelInfoRequest.SERVICE_PATH).get(0).getRequestUrl().queryParameter("lev"));
        // Only the requested level is cached; an unrelated lookup still gives an empty string.
        assertEquals("", LevelBridge.getLevelInfo(1, 2, 3));
    }

    @Test
    public void testLevelsAreMarkedByATInTheVersion() throws Exception {
        assertFalse(LevelBridge.isTestLevel());
        reply(LevelInfoRequest.SERVICE_PATH, "{\"data\":{\"vid\":\"T8\"}}", true);
        LevelBridge.requestLevelData(8);
        // A version id starting with T marks a test level. The next fetch with "v9" clears the
        // flag, so the flag tracks the latest reply only.
        assertTrue(waitFor(LevelBridge::isTestLevel));
        reply(LevelInfoRequest.SERVICE_PATH, "{\"data\":{\"vid\":\"v9\"}}", true);
        LevelBridge.requestLevelData(9);
        assertTrue(waitFor(() -> !LevelBridge.isTestLevel()));
    }

    @Test
    public void replaceRuleComesFromTheLevelConfig() throws Exception {
        assertFalse(LevelBridge.isReplaceLevel(13));
        // The activity must exist because the fetched config lands in its mConfigString, which
        // isReplaceLevel reads.
        final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        reply(ConfigRequest.SERVICE_PATH,
                "{\"level_replace\":{\"enable\":1,\"start_level\":10,\"interval\":5,\"remainder\":3}}", true);

        LevelBridge.reqLevelCf();
        assertTrue(waitFor(() -> activity.mConfigString != null));
        // With start 10, interval 5 and remainder 3, levels 13 and 18 (each leaves 3 when divided
        // by 5) are replaced. Level 14 (leaves 4) is not, and neither is 8, which is below the
        // start level.
        assertTrue(LevelBridge.isReplaceLevel(13));
        assertTrue(LevelBridge.isReplaceLevel(18));
        assertFalse(LevelBridge.isReplaceLevel(14));
        assertFalse(LevelBridge.isReplaceLevel(8));

        activity.mConfigString = "{\"level_replace\":{\"enable\":0,\"interval\":5,\"remainder\":3}}";
        assertFalse(LevelBridge.isReplaceLevel(13));
        // A zero interval must give false, not an arithmetic error, even for level 0.
        activity.mConfigString = "{\"level_replace\":{\"enable\":1,\"interval\":0}}";
        assertFalse(LevelBridge.isReplaceLevel(0));
        activity.mConfigString = "not json";
        assertFalse(LevelBridge.isReplaceLevel(13));
    }
}
