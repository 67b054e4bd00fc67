/*
 * Checks NBUtil helpers. getAPUList filters ad items against cached ads in the SDK prefs. The link
 * helpers build YouTube and Facebook intents. An empty LionIRD activity is started for an
 * interstitial and finished on request through a held reference.
 */
package com.google.ads.mediation.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.animal.LionIRD;
import com.fw.basemodules.config.AdConfig;
import com.fenvidor.puzzle.prince.link.AppTestCase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NBUtilTest extends AppTestCase {

    /**
     * Pops the next activity intent the app started, or null when none was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void apuListKeepsCachedAdsBelowTheItemLevel() {
        app.getSharedPreferences("fw_basemodules", Context.MODE_PRIVATE).edit()
                .putStringSet("apu_ad_ids", new HashSet<>(Arrays.asList("a", "b", "c", "e")))
                .putString("cached_ad_a", "{\"status\":1,\"level\":2}")
                .putString("cached_ad_b", "{\"status\":0,\"level\":1}")
                .putString("cached_ad_c", "{\"status\":1,\"level\":5}")
                .putString("cached_ad_e", "{\"status\":1,\"level\":0}")
                .apply();
        // a is kept: status 1 and cached level 2 below item level 3. e is kept: level 0 below 1. b
        // fails on status 0, c's cached level 5 is not below 5, and d has no cached ad.
        List<AdConfig.AdItem> kept = NBUtil.getAPUList(app, Arrays.asList(new AdConfig.AdItem("a", 3),
                new AdConfig.AdItem("b", 3), new AdConfig.AdItem("c", 5), new AdConfig.AdItem("d", 9),
                new AdConfig.AdItem("e", 1)));
        assertEquals(2, kept.size());
        assertEquals("a", kept.get(0).getAdId());
        assertEquals("e", kept.get(1).getAdId());
    }

    @Test
    public void linksOpenYouTubeByVideoIdAndFacebookNotifications() {
        // An empty link starts nothing.
        NBUtil.linkYTV(app, "");
        assertNull(nextStarted());
        // The video id is taken from the v parameter, without the other parameters.
        NBUtil.linkYTV(app, "https://www.youtube.com/watch?v=abc123&t=5");
        assertEquals("vnd.youtube:abc123", nextStarted().getDataString());
        // For embed links the id is the path segment after /embed/, without the query.
        NBUtil.linkYTV(app, "https://www.youtube.com/embed/xyz?autoplay=1");
        assertEquals("vnd.youtube:xyz", nextStarted().getDataString());
        NBUtil.linkFBRFP(app);
        assertEquals("fb://notifications", nextStarted().getDataString());
    }

    @Test
    public void emptyActivityForTheInterstitialClosesOnRequest() {
        NBUtil.startEmpActyForFBInter(app);
        Intent intent = nextStarted();
        assertEquals(LionIRD.class.getName(), intent.getComponent().getClassName());
        // The is_inter extra marks the start as being for an interstitial.
        assertTrue(intent.getBooleanExtra("is_inter", false));

        Activity activity = Robolectric.buildActivity(LionIRD.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        NBUtil.closeEmpActyForFBInter();
        // Closing finishes the activity that was started, so the helper must keep a reference to
        // it.
        assertTrue(activity.isFinishing());
    }
}
