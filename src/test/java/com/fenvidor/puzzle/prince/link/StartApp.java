package com.fenvidor.puzzle.prince.link;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvidor.puzzle.prince.link.service.SyncService;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, against the game server's stand-in (stubs/gameserver):
 * the application from the manifest, the launcher activity and the service the application
 * started, then waits for the background requests and prints the app's log.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", GameServer.start());
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SyncService.class, sync).create().startCommand(0, 1);
        long started = System.currentTimeMillis();
        while (System.currentTimeMillis() - Math.max(started, GameServer.lastActivity()) < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
