/*
 * Checks startup under Robolectric. The first test checks that the application registers on the
 * default EventBus, starts SyncService, and that the Unity activity sets and clears its static
 * handles over its lifecycle. The second checks that "fdl" analytics lines for launcher and link
 * intents appear only after a user group turns real-time events on.
 */
package com.fenvidor.puzzle.prince.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.service.SyncService;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestCase {

    @Test
    public void startsTheApplicationAndTheUnityActivity() {
        assertSame(app, MyApplication.instance);
        assertTrue(EventBus.getDefault().isRegistered(app));
        // SyncService must be the first service the application started, since no activity has
        // been built yet.
        assertEquals(SyncService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        assertSame(activity, UnityPlayerActivity.sPlayerActivity);
        assertTrue(UnityPlayerActivity.mIsRunning);
        // The Unity player is the content frame's first child because onCreate passed it to
        // setContentView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        controller.pause();
        assertFalse(UnityPlayerActivity.mIsRunning);
        controller.stop().destroy();
        // The handle is null here because no other activity replaced it before destroy.
        assertNull(UnityPlayerActivity.sPlayerActivity);
    }

    @Test
    public void reportsLaunchesAndDynamicLinksOnlyWhileAGroupAsksForRealTime() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        // AppTestCase cleared REAL_TIME_MAP and recomputed the flag, so real-time events are off
        // and this launch logs nothing containing "fdl".
        assertFalse(logged("Analytics", "fdl"));

        AnalyticsHelper.REAL_TIME_MAP.put("group", 1);
        AnalyticsHelper.checkRealTime();
        Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        assertTrue(logged("Analytics", "fdl normal"));

        // The link parameter is URL-encoded, and the test expects it decoded in the logged event.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://links.test/?link=https%3A%2F%2Fgame.test%2Flevel"));
        Robolectric.buildActivity(UnityPlayerActivity.class, link).setup();
        assertTrue(logged("Analytics", "fdl deeplink"));
        assertTrue(logged("Analytics", "fdl https://game.test/level"));
    }
}
