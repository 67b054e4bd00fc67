/*
 * Static helpers for native ads and outside apps. They load a native ad with a listener that
 * carries the placement data, and pick config items whose cached ad has a lower level. They also
 * open the Facebook notifications screen or a YouTube video, and start or close an activity used
 * around interstitials. The link helpers try a deep link first, then the installed app's launch
 * intent, then a plain view intent.
 */
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.cache.CachedAd;
import com.fw.basemodules.ad.cache.CachedAdStore;
import com.fw.basemodules.animal.LionIRD;
import com.fw.basemodules.config.AdConfig;
import com.fw.basemodules.event.CloseInterEvent;
import com.fw.basemodules.util.AdPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NBUtil {

    public final static String PKG_FB = "com.facebook.katana";
    public final static String PKG_YT = "com.google.android.youtube";

    public static void loadNB(Context context, String adId, int ai, String type, int ds,
            ArrayList<String> keys, ArrayList<String> prices){
        // An empty or null ad id is ignored, so no ad object is created.
        if(TextUtils.isEmpty(adId)) return;
        NativeAd nativeAd = new NativeAd(context, adId);
        // The listener receives the ad itself plus every placement argument, so load results are
        // handled there rather than here.
        nativeAd.setAdListener(new NBAL(context, nativeAd, ai, adId, ds, type, keys, prices));
        nativeAd.loadAd();
    }

    // Intentionally does nothing.
    public static void showNB(Context context, NativeAd nad, String type, int ai, int ds, ArrayList<String> keys){
    }

    /**
     * Only ids whose cached entry has status 1 count. An item is returned when its ad id is among
     * them and the cached level is below the item's level: cached level 2 keeps an item of level 3
     * but drops one of level 2. Input order and duplicates are kept.
     */
    public static List<AdConfig.AdItem> getAPUList(Context context, List<AdConfig.AdItem> clist){
        Set<String> apuAdIds = AdPrefs.getApuAdIds(context);
        Map<String, CachedAd> cachedApus = new HashMap<>();
        for(String adId : apuAdIds){
            CachedAd cachedAd = CachedAdStore.get(context, adId);
            if(cachedAd != null && cachedAd.status == 1)
                cachedApus.put(adId, cachedAd);
        }
        List<AdConfig.AdItem> apuList = new ArrayList<>();
        for(AdConfig.AdItem item : clist){
            if(cachedApus.containsKey(item.getAdId()) && cachedApus.get(item.getAdId()).level < item.getLevel()){
                apuList.add(item);
            }
        }
        return apuList;
    }

    public static void linkFBRFP(Context context){
        try {
            Intent sIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://notifications"));
            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sIntent);
        } catch (Exception e){
            // If the deep link cannot start, this falls back to launching the Facebook app, or
            // else viewing the same URI.
            openApp(context, PKG_FB, "fb://notifications");
        }
    }

    public static void linkYTV(Context context, String link){
        if(TextUtils.isEmpty(link)) return;
        try {
            Intent sIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + getVidFromUrl(link)));
            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sIntent);
        } catch (Exception e){
            openApp(context, PKG_YT, link);
        }
    }

    private static String getVidFromUrl(String url){
        // The lookbehind matches the text after watch?v=, /videos/ or embed/, up to the next #, &
        // or ?. For watch?v=abc123&t=5 it yields abc123. With no match the method returns null.
        String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()){
            return matcher.group();
        } else return null;
    }

    private static void openApp(Context context, String pkgName, String url){
        try {
            // This returns null when the package has no launch intent, so setFlags throws and
            // control moves to the view-intent fallback. An exception from that fallback reaches
            // the caller.
            Intent sIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sIntent);
        } catch (Exception e1){
            Intent sIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sIntent);
        }
    }

    /**
     * Opens LionIRD as a new task with is_inter set to true.
     */
    public static void startEmpActyForFBInter(Context context) {
        Intent intent = new Intent(context, LionIRD.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_inter", true);
        context.startActivity(intent);
    }

    public static void closeEmpActyForFBInter() {
        // Only subscribers registered on the default bus receive this event.
        EventBus.getDefault().post(new CloseInterEvent());
    }
}
