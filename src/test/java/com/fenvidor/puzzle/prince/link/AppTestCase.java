/*
 * Before each test it resets the static state the app keeps across tests: analytics maps, the
 * real-time flag, the user-group JSON, the referrer flag, and preload and pool slots 1 to 15.
 * After each test it clears the replies and the activity's static handles and unregisters the
 * application from EventBus. Helpers let a test set replies, filter recorded requests by path,
 * search the log, and run the main looper or the AsyncTask serial executor until work settles.
 */
package com.fenvidor.puzzle.prince.link;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;

import com.fw.basemodules.ad.order.AdPool;
import com.fw.basemodules.ad.preload.PreloadStore;
import com.fw.basemodules.util.EncodeUtils;
import com.fw.basemodules.util.TextCipher;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.receiver.ReferrerTrackingReceiver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as Robolectric starts it from the manifest, with one MockWebServer as the game server
 * for the whole run: it answers each path with the body a test set, and records the requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static MockWebServer server;
    /**
     * Keyed by path without its leading slash, for example "tag/query"; every test shares it until
     * stopApp clears it.
     */
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the server thread can append while a test iterates it in requestsTo.
     */
    private static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    protected MyApplication app;

    /**
     * Every device header must carry each of these keys; devicePayload fails the test on the first
     * key that is absent.
     */
    private static final String[] PAYLOAD_KEYS = {"sv", "de", "cn", "cv", "ad", "gd", "it",
            "li", "hf", "iv", "hl", "rs", "ss"};

    /** The device header of a request, unpacked: the keys that every request carries. */
    protected static JSONObject devicePayload(RecordedRequest request) throws Exception {
        String header = request.getHeader(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"));
        // The header is Base64-decoded, run through TextCipher.transform with -15 and parsed as
        // JSON; a missing or unparseable header throws.
        JSONObject payload = new JSONObject(TextCipher.transform(new String(Base64.decode(header, 0)), -15));
        for (String key : PAYLOAD_KEYS) {
            assertTrue(key, payload.has(key));
        }
        return payload;
    }

    @Before
    public void startServer() throws Exception {
        // The server is created once per test JVM, so the server.url property is set before
        // ApiConfig's static BASE_URL is first read and fixed for the run.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request);
                    // substring(1) drops the leading slash, so "/tag/query" looks up "tag/query";
                    // a path with no reply gets a 404.
                    String body = replies.get(request.getRequestUrl().encodedPath().substring(1));
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            });
            server.start();
            System.setProperty("server.url", server.url("/").toString());
        }
        // Requests from earlier tests are dropped here, while replies stay until stopApp.
        requests.clear();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        AnalyticsHelper.GROUP_MAP.clear();
        AnalyticsHelper.REAL_TIME_MAP.clear();
        // With the map just emptied, checkRealTime sets the real-time flag back to false.
        AnalyticsHelper.checkRealTime();
        AnalyticsHelper.mUserGroupJson = null;
        ReferrerTrackingReceiver.referrerHandled = false;
        // Empties the preload store and pool for types 1 to 15, so an ad left by one test can't
        // satisfy another.
        for (int type = 1; type <= 15; type++) {
            PreloadStore.remove(type);
            AdPool.getInstance().recycle(type, AdPool.getInstance().get(type));
        }
    }

    @After
    public void stopApp() {
        replies.clear();
        EventBus.getDefault().unregister(app);
        UnityPlayerActivity.sPlayerActivity = null;
        UnityPlayerActivity.mIsRunning = false;
    }

    /** The server answers the path with the body, passed through the reply cipher when asked. */
    protected static void reply(String path, String body, boolean ciphered) {
        // Ciphered bodies go through TextCipher.transform with 15; tests use this for paths the
        // app expects in that form, such as the config path.
        replies.put(path, ciphered ? TextCipher.transform(body, 15) : body);
    }

    protected static List<RecordedRequest> requestsTo(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : requests) {
            // Matches the exact encoded path; a query string is not part of encodedPath and is
            // ignored.
            if (request.getRequestUrl().encodedPath().equals("/" + path)) {
                found.add(request);
            }
        }
        return found;
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match, so "fdl" also matches "fdl normal".
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the AsyncTasks already started with execute(), then runs their results. */
    protected static void drainTasks() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs tasks in submission order, so this countDown runs only after
        // every task already queued; the wait is capped at five seconds, then the looper is idled
        // so results posted to the main thread run.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
        idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check so main-thread callbacks from background work
            // run; the condition is polled every 20 ms.
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
