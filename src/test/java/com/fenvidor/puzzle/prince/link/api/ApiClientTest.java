/*
 * Checks the HTTP layer. ApiClient's login call must post the JSON body with the expected headers.
 * The shared OkHttp client must apply fixed timeouts, rewrite replies to a thirty-minute cache
 * lifetime, and answer only from cache when no network is active.
 */
package com.fenvidor.puzzle.prince.link.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenvidor.puzzle.prince.link.AppTestCase;
import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.api.model.LoginResponse;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class ApiClientTest extends AppTestCase {

    @Test
    public void loginPostsJsonAndReadsTheUser() throws Exception {
        reply("user/login", "{\"data\":{\"userId\":7}}", false);
        RequestBody body = RequestBody.create(MediaType.parse("text/json"), "{\"name\":\"ann\"}");
        LoginResponse response = ApiClient.createService().login(body).execute().body();
        assertEquals(7, response.getData().getUserId());

        RecordedRequest request = requestsTo("user/login").get(0);
        assertEquals("POST", request.getMethod());
        assertEquals("{\"name\":\"ann\"}", request.getBody().readUtf8());
        assertEquals("no-cache", request.getHeader("Cache-Control"));
        assertTrue(request.getHeader("Content-type").startsWith("text/json"));
        // The device-payload helper is run on the login request; its returned object is not used
        // here.
        devicePayload(request);
    }

    @Test
    public void repliesAreKeptThirtyMinutesAndTheCacheIsForcedOffline() throws Exception {
        reply("words", "W", false);
        OkHttpClient client = MyApplication.createHttpClient();
        // Read timeout is 10 s and connect timeout 5 s.
        assertEquals(10000, client.readTimeoutMillis());
        assertEquals(5000, client.connectTimeoutMillis());
        Request request = new Request.Builder().url(System.getProperty("server.url") + "words").build();
        Response first = client.newCall(request).execute();
        // 1800 seconds is 30 minutes, the lifetime the client writes onto every reply.
        assertEquals("max-age=1800", first.header("Cache-Control"));
        first.close();
        assertEquals("W", client.newCall(request).execute().body().string());
        // The second identical call was served from the cache, so the server saw only one request.
        assertEquals(1, requestsTo("words").size());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the client forces cache-only mode. "other" was never cached, so
        // OkHttp answers 504 itself and nothing reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        Request other = new Request.Builder().url(System.getProperty("server.url") + "other").build();
        assertEquals(504, client.newCall(other).execute().code());
        assertTrue(requestsTo("other").isEmpty());
    }
}
