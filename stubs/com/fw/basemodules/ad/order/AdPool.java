// Stand-in for the maker's ad SDK (an ad service, not rebuilt): per-type slots of pooled bid
// results; slot 15 holds shared ads.
package com.fw.basemodules.ad.order;

import android.content.Context;

import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.model.BidResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPool {
    private static final int SHARED_SLOT = 15;
    private static final double PLACEHOLDER_BID_PRICE = 1.0;
    private static final AdPool INSTANCE = new AdPool();

    private final Map<Integer, BidResult> slots = new ConcurrentHashMap<>();

    public static AdPool getInstance() {
        return INSTANCE;
    }

    public BidResult get(int type) {
        return slots.get(type);
    }

    public BidResult find(int type) {
        BidResult result = slots.get(type);
        return result != null ? result : slots.get(SHARED_SLOT);
    }

    public void put(int type, BidResult result) {
        slots.put(type, result);
    }

    public void recycle(int slot, BidResult result) {
        slots.remove(slot, result);
    }

    public void requestBid(Context ctx, int type) {
        slots.put(type, new BidResult(new AdItem(type), PLACEHOLDER_BID_PRICE));
    }
}
