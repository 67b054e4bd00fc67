/*
 * Two-way bridge between the Unity game and the ad code. Load and show calls from Unity are posted
 * to the Unity activity's UI thread before they reach AdDispatcher. The status queries call
 * AdDispatcher directly on the caller's thread. Results return to Unity as messages to the
 * AdBridge game object, each carrying the ad id as a string.
 */
package com.fenvidor.puzzle.prince.link.adbridge;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;

public class UnityAdBridge {

    //===========
    // API
    // ===========
    public static void loadAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdDispatcher.loadAd(adId);
            }
        });
    }

    public static void showAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdDispatcher.showAd(adId);
            }
        });
    }

    public static boolean isAdLoaded(int adId) {
        return AdDispatcher.isAdLoaded(adId);
    }

    public static boolean isAdLoadedWhenShow(int adId) {
        return AdDispatcher.isAdLoadedWhenShow(adId);
    }

    public static boolean isLoadAdOnVideoClose(int adId) {
        return AdDispatcher.isLoadAdOnVideoClose(adId);
    }

    // ===========
    // Unity 回调
    // ===========
    public static void onAdFailure(int adId) {
        // Calls the OnAdFailure method on the game object named AdBridge with the id text; the
        // other callbacks below follow the same pattern with their own method names.
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdFailure", String.valueOf(adId));
    }

    public static void onAdLoaded(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdLoaded", String.valueOf(adId));
    }

    public static void onAdRewarded(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdRewarded", String.valueOf(adId));
    }

    public static void onAdClicked(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClicked", String.valueOf(adId));
    }

    public static void onAdClosed(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClosed", String.valueOf(adId));
    }

    /**
     * Logs at error level under the unity_log tag via the UI thread, so it is also dropped when
     * there is no activity.
     */
    public static void logMsg(final String message) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("unity_log", message);
            }
        });
    }

    /**
     * When sPlayerActivity is null the runnable is dropped without running, so requests made
     * before the activity exists or after it is cleared do nothing. Exceptions from the runnable
     * are printed rather than rethrown, so one failing request does not bring down the UI thread.
     */
    private static void runSafelyOnUiThread(final Runnable runnable) {
        if (UnityPlayerActivity.sPlayerActivity != null) {
            UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
