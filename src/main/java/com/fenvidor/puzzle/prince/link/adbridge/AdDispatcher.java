/*
 * Routes ad requests from the Unity side to the ad modules and reports results back through
 * UnityAdBridge callbacks. Interstitial types (1, 3, 4, 5, 6, 7) load through a FallbackOrder;
 * every other type loads through an AdOrder with a 30-second timeout. When bidding is enabled for
 * a type, a bid is also requested. The static loadingAds set is the shared state: a type is added
 * when its load starts and removed in the ready, info-loaded or failed callbacks, so no second
 * load of that type starts meanwhile. Showing prefers a pooled bid result when bidding is enabled
 * and otherwise goes through the order classes; every public check returns false when offline.
 */
package com.fenvidor.puzzle.prince.link.adbridge;

import android.content.Context;
import android.view.ViewGroup;

import com.fw.basemodules.ad.fallback.FallbackOrder;
import com.fw.basemodules.ad.order.AdOrder;
import com.fw.basemodules.ad.order.AdPool;
import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.listener.AdListener;
import com.fw.basemodules.ad.order.model.AdInfo;
import com.fw.basemodules.ad.order.model.BidResult;
import com.fw.basemodules.ad.order.model.SharedAd;
import com.fw.basemodules.ad.preload.PreloadAds;
import com.fw.basemodules.ad.preload.PreloadStore;
import com.fw.basemodules.util.DeviceUtils;
import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.ads.BiddingManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class AdDispatcher {
    /**
     * Types with a load in progress. A copy-on-write set lets the listener callbacks remove
     * entries from any thread without taking the lock that loadAd holds.
     */
    private static Set<Integer> loadingAds = new CopyOnWriteArraySet<>();

    public static void loadAd(final int adType) {
        // Without a network connection nothing is loaded and no callback reaches Unity.
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // The check, the load start and the add all run under one lock, so two concurrent calls
        // for the same type cannot both start a load.
        synchronized (loadingAds) {
            if (loadingAds.contains(adType)) {
                return;
            }
            if (isInterstitialType(adType)) {
                loadAdFromFallback(adType);
            } else {
                AdOrder adOrder = new AdOrder(getContext(), adType);
                // 30000 ms, that is 30 seconds.
                adOrder.setTimeout(30000L);
                adOrder.setListener(new AdListener() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onAdShown(AdItem ad) {

                    }

                    @Override
                    public void onAdClicked(AdItem ad) {
                        UnityAdBridge.onAdClicked(adType);
                    }

                    @Override
                    public void onError(int errType, String errMsg, String sspResultError) {

                    }

                    @Override
                    public void onAdReady(AdItem ad) {
                        // Both the ready and the info-loaded callbacks tell Unity the ad is loaded
                        // and free the type for another load.
                        UnityAdBridge.onAdLoaded(adType);

                        loadingAds.remove(adType);
                    }

                    @Override
                    public void onAdInfoLoaded(AdInfo adInfo) {
                        UnityAdBridge.onAdLoaded(adType);

                        loadingAds.remove(adType);
                    }

                    @Override
                    public void onAdEvent(AdItem ad, int reason, JSONObject extra) {

                    }

                    @Override
                    public void onLoadFailed(int reason) {
                        // A failed order still counts as loaded when bidding is enabled and AdPool
                        // already holds a bid result for this type, since showCachedAd can show
                        // that result instead.
                        if (BiddingManager.getInstance(AdDispatcher.getContext()).isEnabled(adType)
                                && AdPool.getInstance().get(adType) != null) {
                            UnityAdBridge.onAdLoaded(adType);
                        } else {
                            UnityAdBridge.onAdFailure(adType);
                        }

                        loadingAds.remove(adType);
                    }

                    @Override
                    public void onRewarded() {
                        UnityAdBridge.onAdRewarded(adType);
                    }

                    @Override
                    public void onClosed() {
                        UnityAdBridge.onAdClosed(adType);
                    }
                });
                adOrder.load();
                loadingAds.add(adType);
            }

            // Runs after both branches. For interstitial types, loadAdFromFallback has already
            // made the same request, so an enabled interstitial type requests a bid twice per
            // loadAd call.
            if (BiddingManager.getInstance(getContext()).isEnabled(adType)) {
                BiddingManager.getInstance(getContext()).requestBid(adType);
            }
        }
    }

    /**
     * Called only from loadAd, while it holds the lock. Here onAdReady clears the loading mark
     * without notifying Unity, and only onAdInfoLoaded reports a load.
     */
    private static void loadAdFromFallback(final int adType) {
        FallbackOrder fallbackOrder = new FallbackOrder(getContext(), adType);
        fallbackOrder.setListener(new AdListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onAdShown(AdItem ad) {

            }

            @Override
            public void onAdClicked(AdItem ad) {
                UnityAdBridge.onAdClicked(adType);
            }

            @Override
            public void onError(int errType, String errMsg, String sspResultError) {

            }

            @Override
            public void onAdReady(AdItem ad) {
                loadingAds.remove(adType);
            }

            @Override
            public void onAdInfoLoaded(AdInfo adInfo) {
                UnityAdBridge.onAdLoaded(adType);

                loadingAds.remove(adType);
            }

            @Override
            public void onAdEvent(AdItem ad, int reason, JSONObject extra) {

            }

            @Override
            public void onLoadFailed(int reason) {
                UnityAdBridge.onAdFailure(adType);

                loadingAds.remove(adType);
            }

            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(adType);
            }

            @Override
            public void onClosed() {
                UnityAdBridge.onAdClosed(adType);
            }
        });
        fallbackOrder.load();
        loadingAds.add(adType);

        if (BiddingManager.getInstance(getContext()).isEnabled(adType)) {
            BiddingManager.getInstance(getContext()).requestBid(adType);
        }
    }

    /**
     * Returns whether an ad was shown. There are four paths, chosen by type and bidding state: an
     * interstitial with bidding compares preload and bid prices; an interstitial without bidding
     * shows through a new FallbackOrder; other types with bidding show the pooled bid result; the
     * rest show through a new AdOrder with no container view.
     */
    public static boolean showAd(final int adType) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }
        if (isInterstitialType(adType)) {
            if (BiddingManager.getInstance(getContext()).isEnabled(adType)) {
                return showAdWithFallback(adType);
            } else {
                return new FallbackOrder(getContext(), adType).show();
            }
        } else {
            if (BiddingManager.getInstance(getContext()).isEnabled(adType)) {
                return showCachedAd(adType);
            } else {
                return new AdOrder(getContext(), adType).show((ViewGroup) null);
            }
        }
    }

    /**
     * Shows the pooled bid result for the type, marks it shown only when the show succeeds, and
     * returns it to the pool either way. Returns false when the pool has nothing for the type or
     * the result carries no ad.
     */
    private static boolean showCachedAd(int adType) {
        boolean result = false;

        BidResult bidResult = AdPool.getInstance().get(adType);
        if (bidResult != null) {
            if (bidResult.ad != null) {
                result = bidResult.ad.show((ViewGroup) null);
                if (result) {
                    BiddingManager.getInstance(getContext()).markShown(adType);
                }
                // shared ads go back to slot 15 instead of their own type
                if (bidResult.ad instanceof SharedAd) {
                    AdPool.getInstance().recycle(15, bidResult);
                } else {
                    AdPool.getInstance().recycle(adType, bidResult);
                }
            }
        }

        return result;
    }

    /**
     * The higher price wins, and the preloaded ad wins on a tie or when no bid exists. Example: a
     * preload price of 1.2 against a bid of 1.0 shows the preload; 0.8 against 1.0 shows the bid
     * result, which is then recycled the same way as in showCachedAd.
     */
    private static boolean showAdWithFallback(int adType) {
        boolean result = false;

        double preloadPrice = PreloadAds.getPrice(adType);
        BidResult bidResult = AdPool.getInstance().get(adType);
        if (bidResult == null || preloadPrice >= bidResult.price) {
            result = PreloadAds.show(adType);
        } else {
            if (bidResult.ad != null) {
                result = bidResult.ad.show((ViewGroup) null);
                if (result) {
                    BiddingManager.getInstance(getContext()).markShown(adType);
                }
                // shared ads go back to slot 15 instead of their own type
                if (bidResult.ad instanceof SharedAd) {
                    AdPool.getInstance().recycle(15, bidResult);
                } else {
                    AdPool.getInstance().recycle(adType, bidResult);
                }
            }
        }

        return result;
    }

    /**
     * An interstitial type counts as loaded if it has a preloaded entry; any type also counts if
     * AdPool.find returns something. This check uses find whatever the bidding state, unlike
     * isAdLoadedWhenShow.
     */
    public static boolean isAdLoaded(int adType) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }
        return (isInterstitialType(adType) && PreloadStore.get(adType) != null)
                || AdPool.getInstance().find(adType) != null;
    }

    /**
     * With bidding enabled, only a bid result from AdPool.get counts; without it, AdPool.find
     * decides. For interstitial types, a preloaded entry is checked first.
     */
    public static boolean isAdLoadedWhenShow(int adType) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }
        if (isInterstitialType(adType) && PreloadStore.get(adType) != null) {
            return true;
        } else {
            if (BiddingManager.getInstance(getContext()).isEnabled(adType)) {
                return AdPool.getInstance().get(adType) != null;
            } else {
                return AdPool.getInstance().find(adType) != null;
            }
        }
    }

    /**
     * True for every type except 1 and 5.
     */
    public static boolean isLoadAdOnVideoClose(int adType) {
        return adType != 1
                && adType != 5;
    }

    /**
     * These six types load through FallbackOrder and show through the preload or fallback path.
     */
    public static boolean isInterstitialType(int adType) {
        return adType == 1
                || adType == 4
                || adType == 3
                || adType == 5
                || adType == 6
                || adType == 7;
    }

    /**
     * Requires MyApplication.instance to be set before any ad call.
     */
    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }
}
