/*
 * Checks the server request classes against stubbed replies. Each request builds its URL from its
 * arguments and sends the device payload. Each parses the reply into a model or JsonMap, and gives
 * null on a missing, empty or malformed reply. The config and level requests also cache parsed
 * results, and the level request keeps a per-level version id in prefs to send back on the next
 * fetch.
 */
package com.fenvidor.puzzle.prince.link.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvidor.puzzle.prince.link.AppTestCase;
import com.fenvidor.puzzle.prince.link.model.ConfigModels.ConfigData;
import com.fenvidor.puzzle.prince.link.model.LevelModels.LevelInfo;
import com.fenvidor.puzzle.prince.link.util.PrefUtils;

import core.base.json.JsonMap;

import okhttp3.HttpUrl;

import org.junit.Test;

public class ServerRequestsTest extends AppTestCase {
    @Test
    public void requestsCarryTheDeviceHeaderAndParseTheirReplies() throws Exception {
        reply(ConfigRequest.SERVICE_PATH, "{\"a\":1}", true);
        reply("cont/ulct", "{\"b\":2}", true);
        reply("cdkey/verify", "{\"c\":3}", true);
        reply("tag/query", "{\"d\":4}", false);

        // Arguments pair up as key and value; the unpaired "odd" is dropped, leaving one query
        // parameter.
        ConfigData config = (ConfigData) new ConfigRequest(app).fetch("k", "v", "odd");
        assertEquals("{\"a\":1}", config.getJson());
        // A successful config fetch is cached and read back unchanged.
        assertEquals("{\"a\":1}", ((ConfigData) new ConfigRequest(app).getCached()).getJson());
        assertEquals(2, ((JsonMap) new ContentRequest(app).fetch()).getInt("b"));
        assertEquals(3, ((JsonMap) new CdKeyVerifyRequest(app).fetch("KEY1")).getInt("c"));
        assertEquals(4, ((JsonMap) new TagQueryRequest(app).fetch("grp")).getInt("d"));
        // Content replies are not cached.
        assertNull(new ContentRequest(app).getCached());

        HttpUrl configUrl = requestsTo(ConfigRequest.SERVICE_PATH).get(0).getRequestUrl();
        assertEquals("v", configUrl.queryParameter("k"));
        assertEquals(1, configUrl.querySize());
        assertEquals("KEY1", requestsTo("cdkey/verify").get(0).getRequestUrl().queryParameter("cdkey"));
        assertTrue(requestsTo("tag/query").stream()
                .anyMatch(request -> "grp".equals(request.getRequestUrl().queryParameter("caseid"))));
        // The iv field of the device payload is the app's version name.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                devicePayload(requestsTo("cont/ulct").get(0)).getString("iv"));
    }

    @Test
    public void missingEmptyOrMalformedRepliesGiveNothing() {
        String[] bodies = {null, "", "not json"};
        for (String body : bodies) {
            // For null no reply is queued, so each fetch runs against the server with nothing
            // prepared.
            if (body != null) {
                reply(ConfigRequest.SERVICE_PATH, body, true);
                reply("cont/ulct", body, true);
                reply("cdkey/verify", body, true);
                reply("tag/query", body, false);
                reply(LevelInfoRequest.SERVICE_PATH, body, true);
            }
            assertNull(new ConfigRequest(app).fetch());
            assertNull(new ContentRequest(app).fetch());
            assertNull(new CdKeyVerifyRequest(app).fetch("k"));
            assertNull(new TagQueryRequest(app).fetch("g"));
            assertNull(new LevelInfoRequest(app).fetch("3"));
        }
        // Failed fetches leave no cached config behind.
        assertNull(new ConfigRequest(app).getCached());
    }

    @Test
    public void levelRequestSendsTheStoredVersionUntilItIsAYearOld() throws Exception {
        reply(LevelInfoRequest.SERVICE_PATH, "{\"data\":{\"words\":[]}}", true);
        PrefUtils.putString(app, "lvl_version_id7", "v7");
        PrefUtils.putLong(app, "lvl_version_time7", System.currentTimeMillis() - 1000);
        // This reply has no vid and gives null, and the stored "v7" stays.
        assertNull(new LevelInfoRequest(app).fetch("7"));
        // 366 days is older than a year, so the next fetch sends vid "0" instead of "v7".
        PrefUtils.putLong(app, "lvl_version_time7", System.currentTimeMillis() - 366L * 24 * 60 * 60 * 1000);
        new LevelInfoRequest(app).fetch("7");
        // A non-numeric level is sent as lev=1.
        new LevelInfoRequest(app).fetch("x");

        assertEquals("v7", requestsTo(LevelInfoRequest.SERVICE_PATH).get(0).getRequestUrl().queryParameter("vid"));
        assertEquals("0", requestsTo(LevelInfoRequest.SERVICE_PATH).get(1).getRequestUrl().queryParameter("vid"));
        assertEquals("1", requestsTo(LevelInfoRequest.SERVICE_PATH).get(2).getRequestUrl().queryParameter("lev"));
        assertEquals("v7", PrefUtils.getString(app, "lvl_version_id7"));
        // A null result leaves nothing cached for the level.
        assertNull(new LevelInfoRequest(app).getCached("7"));

        reply(LevelInfoRequest.SERVICE_PATH, "{\"data\":{\"vid\":\"v8\"}}", true);
        // A reply with vid "v8" is parsed and cached, and its version replaces the stored one.
        LevelInfo info = (LevelInfo) new LevelInfoRequest(app).fetch("7");
        assertEquals(info.getData(), ((LevelInfo) new LevelInfoRequest(app).getCached("7")).getData());
        assertEquals("v8", PrefUtils.getString(app, "lvl_version_id7"));
    }
}
