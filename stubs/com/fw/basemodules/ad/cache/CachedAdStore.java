// Stand-in for the maker's ad SDK (an ad service, not rebuilt): reads a cached ad from the SDK
// prefs, key "cached_ad_" + adId holding JSON like {"status":1,"level":3}.
package com.fw.basemodules.ad.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedAdStore {
    private static final String PREFS = "fw_basemodules";

    public static CachedAd get(Context ctx, String adId) {
        String json = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("cached_ad_" + adId, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return new CachedAd(obj.getInt("status"), obj.getInt("level"));
        } catch (JSONException e) {
            return null;
        }
    }
}
