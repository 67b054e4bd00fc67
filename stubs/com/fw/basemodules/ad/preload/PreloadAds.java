// Stand-in for the maker's ad SDK (an ad service, not rebuilt): price lookup and show for
// preloaded ads.
package com.fw.basemodules.ad.preload;

import android.view.ViewGroup;

import com.fw.basemodules.ad.order.item.AdItem;

public class PreloadAds {
    public static double getPrice(int type) {
        return PreloadStore.getPrice(type);
    }

    public static boolean show(int type) {
        AdItem ad = PreloadStore.remove(type);
        if (ad == null) {
            return false;
        }
        return ad.show((ViewGroup) null);
    }
}
