package com.fenvidor.puzzle.prince.link.ads;

import android.content.Context;

import com.fw.basemodules.ad.order.AdPool;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.model.ConfigModels.ConfigData;
import com.fenvidor.puzzle.prince.link.service.ConfigRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bidding per ad type, switched on by the "bidding" list of the cached config.
 */
public class BiddingManager {
    private static BiddingManager sInstance;

    private Context context;

    private BiddingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BiddingManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BiddingManager(context);
        }
        return sInstance;
    }

    /**
     * False when no config is cached, it has no "bidding" list or the type is not in it.
     */
    public boolean isEnabled(int adType) {
        try {
            ConfigData config = (ConfigData) new ConfigRequest(context).getCached();
            JSONArray types = new JSONObject(config.getJson()).optJSONArray("bidding");
            for (int i = 0; types != null && i < types.length(); i++) {
                if (types.optInt(i, -1) == adType) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no usable config: bidding stays off
        }
        return false;
    }

    public void requestBid(int adType) {
        AdPool.getInstance().requestBid(context, adType);
    }

    public void markShown(int adType) {
        AnalyticsHelper.sendEvents("bid", String.valueOf(adType), "show");
    }
}
