// Stand-in for the maker's ad SDK (an ad service, not rebuilt): the per-type store of preloaded
// ads and their prices.
package com.fw.basemodules.ad.preload;

import com.fw.basemodules.ad.order.item.AdItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadStore {
    private static final Map<Integer, AdItem> ADS = new ConcurrentHashMap<>();
    private static final Map<Integer, Double> PRICES = new ConcurrentHashMap<>();

    public static AdItem get(int type) {
        return ADS.get(type);
    }

    public static double getPrice(int type) {
        Double price = PRICES.get(type);
        return price != null ? price : 0;
    }

    public static void put(int type, AdItem ad, double price) {
        ADS.put(type, ad);
        PRICES.put(type, price);
    }

    public static AdItem remove(int type) {
        PRICES.remove(type);
        return ADS.remove(type);
    }
}
