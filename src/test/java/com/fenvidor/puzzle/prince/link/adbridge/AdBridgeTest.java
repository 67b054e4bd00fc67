/*
 * Drives ad loading and showing through UnityAdBridge and AdDispatcher, then checks PreloadStore,
 * the AdPool slots and the "Unity" and "Analytics" log lines. A config cached through cacheConfig
 * switches bidding on for chosen types. The tests cover duplicate loads, the split between
 * interstitial and other types, price comparison under bidding, the shared slot 15, and behaviour
 * with no network.
 */
package com.fenvidor.puzzle.prince.link.adbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fw.basemodules.ad.order.AdPool;
import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.model.BidResult;
import com.fw.basemodules.ad.order.model.SharedAd;
import com.fw.basemodules.ad.preload.PreloadStore;
import com.fenvidor.puzzle.prince.link.AppTestCase;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;
import com.fenvidor.puzzle.prince.link.model.ConfigModels.ConfigData;
import com.fenvidor.puzzle.prince.link.service.ConfigRequest;

import core.base.cache.CacheStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AdBridgeTest extends AppTestCase {

    /**
     * Counts exact matches, unlike the substring search in logged, so a callback sent twice is
     * caught.
     */
    private static int unityMessages(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.equals(text)) {
                count++;
            }
        }
        return count;
    }

    private static void cacheConfig(String json) {
        ConfigData config = new ConfigData();
        config.setJson(json);
        // Saved under ConfigRequest.SERVICE_PATH, where BiddingManager.isEnabled reads the cached
        // config, so its "bidding" list takes effect.
        CacheStore.save("temp", 60000L, config, ConfigRequest.SERVICE_PATH, "");
    }

    @Test
    public void unityLoadsAndShowsAdsThroughTheBridge() {
        // With no activity yet, the load produces no OnAdLoaded message.
        UnityAdBridge.loadAd(2);
        idle();
        assertEquals(0, unityMessages("AdBridge.OnAdLoaded(2)"));

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityAdBridge.loadAd(2);
        UnityAdBridge.loadAd(4);
        idle();
        assertEquals(1, unityMessages("AdBridge.OnAdLoaded(2)"));
        assertEquals(1, unityMessages("AdBridge.OnAdLoaded(4)"));
        assertTrue(UnityAdBridge.isAdLoaded(2));
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(4));
        // Type 4 is expected to reload when a video closes, and type 5 is not.
        assertFalse(UnityAdBridge.isLoadAdOnVideoClose(5));
        assertTrue(UnityAdBridge.isLoadAdOnVideoClose(4));

        UnityAdBridge.showAd(2);
        UnityAdBridge.showAd(4);
        idle();
        // After a show, a type counts as not loaded until it is loaded again.
        assertFalse(UnityAdBridge.isAdLoaded(2));
        assertFalse(UnityAdBridge.isAdLoaded(4));
        for (String message : new String[]{"OnAdRewarded(2)", "OnAdClosed(2)", "OnAdRewarded(4)", "OnAdClosed(4)"}) {
            assertEquals(1, unityMessages("AdBridge." + message));
        }

        UnityAdBridge.logMsg("hello");
        idle();
        assertTrue(logged("unity_log", "hello"));
    }

    @Test
    public void aTypeInFlightIsLoadedOnce() {
        // The second call comes while the first load is in flight, so it adds no callback; after
        // idle the type is free and a third call loads again, giving 2.
        AdDispatcher.loadAd(2);
        AdDispatcher.loadAd(2);
        idle();
        assertEquals(1, unityMessages("AdBridge.OnAdLoaded(2)"));
        AdDispatcher.loadAd(2);
        idle();
        assertEquals(2, unityMessages("AdBridge.OnAdLoaded(2)"));
    }

    @Test
    public void interstitialTypesUseTheFallbackOrder() {
        // These six types are interstitial; 2 and 15 are not.
        int[] interstitial = {1, 3, 4, 5, 6, 7};
        for (int type : interstitial) {
            assertTrue(AdDispatcher.isInterstitialType(type));
        }
        assertFalse(AdDispatcher.isInterstitialType(2));
        assertFalse(AdDispatcher.isInterstitialType(15));

        // Interstitial type 3 loads into PreloadStore and leaves its pool slot empty; type 2 goes
        // to the pool instead.
        AdDispatcher.loadAd(3);
        assertNotNull(PreloadStore.get(3));
        assertNull(AdPool.getInstance().get(3));
        AdDispatcher.loadAd(2);
        assertNull(PreloadStore.get(2));
        assertNotNull(AdPool.getInstance().get(2));
        idle();
    }

    @Test
    public void withBiddingTheHigherBidBeatsThePreloadedAd() {
        // Bidding is switched on for type 1 only.
        cacheConfig("{\"bidding\":[1]}");
        AdItem preloaded = new AdItem(1);
        PreloadStore.put(1, preloaded, 1.2);
        AdPool.getInstance().put(1, new BidResult(new AdItem(1), 1.2));
        // Equal prices of 1.2 and 1.2: the preloaded ad is shown and removed, the pool bid stays,
        // and no bid-show event is logged.
        assertTrue(AdDispatcher.showAd(1));
        assertNull(PreloadStore.get(1));
        assertNotNull(AdPool.getInstance().get(1));
        assertFalse(logged("Analytics", "bid 1 show"));

        PreloadStore.put(1, preloaded, 1.2);
        // A bid of 1.5 beats the preloaded 1.2: the bid is shown and leaves the pool, the
        // preloaded ad stays, and "bid 1 show" is logged.
        AdPool.getInstance().put(1, new BidResult(new AdItem(1), 1.5));
        assertTrue(AdDispatcher.showAd(1));
        assertNotNull(PreloadStore.get(1));
        assertNull(AdPool.getInstance().get(1));
        assertTrue(logged("Analytics", "bid 1 show"));

        // After the bid is used, loading type 1 fills its pool slot again.
        AdDispatcher.loadAd(1);
        idle();
        assertNotNull(AdPool.getInstance().get(1));
    }

    @Test
    public void sharedAdsComeFromAndGoBackToSlot15() {
        BidResult shared = new BidResult(new SharedAd(2), 1);
        // A shared ad in slot 15 counts as loaded for type 2 while bidding is off for it.
        AdPool.getInstance().put(15, shared);
        assertTrue(AdDispatcher.isAdLoaded(2));
        assertTrue(AdDispatcher.isAdLoadedWhenShow(2));
        cacheConfig("{\"bidding\":[2]}");
        // With bidding on for type 2, the shared ad in slot 15 no longer counts and showAd returns
        // false.
        assertFalse(AdDispatcher.isAdLoadedWhenShow(2));
        assertFalse(AdDispatcher.showAd(2));

        AdPool.getInstance().put(2, shared);
        // With the shared ad also in slot 2, the show succeeds, slot 15 ends empty and slot 2
        // still holds an ad.
        assertTrue(AdDispatcher.showAd(2));
        assertNull(AdPool.getInstance().get(15));
        assertNotNull(AdPool.getInstance().get(2));

        BidResult own = new BidResult(new AdItem(2), 1);
        AdPool.getInstance().put(2, own);
        // An own AdItem in slot 2 is removed by the show and leaves the slot empty.
        assertTrue(AdDispatcher.showAd(2));
        assertNull(AdPool.getInstance().get(2));
    }

    @Test
    public void offlineNothingLoadsOrShows() {
        AdPool.getInstance().put(2, new BidResult(new AdItem(2), 1));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every query is false and showAd fails even though slot 2 holds
        // an ad; loadAd leaves PreloadStore empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AdDispatcher.isAdLoaded(2));
        assertFalse(AdDispatcher.isAdLoadedWhenShow(2));
        assertFalse(AdDispatcher.showAd(2));
        AdDispatcher.loadAd(3);
        idle();
        assertNull(PreloadStore.get(3));
    }
}
