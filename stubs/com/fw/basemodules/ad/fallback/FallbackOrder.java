// Stand-in for the maker's ad SDK (an ad service, not rebuilt): a fallback order that keeps a
// placeholder ad in PreloadStore and reports it loaded, and a shown one back, as AdOrder does.
package com.fw.basemodules.ad.fallback;

import android.content.Context;

import com.fw.basemodules.ad.order.AdOrder;
import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.listener.AdListener;
import com.fw.basemodules.ad.preload.PreloadAds;
import com.fw.basemodules.ad.preload.PreloadStore;

public class FallbackOrder {
    private final int adType;
    private AdListener listener;

    public FallbackOrder(Context ctx, int adType) {
        this.adType = adType;
    }

    public void setListener(AdListener l) {
        this.listener = l;
    }

    public void load() {
        AdItem ad = new AdItem(adType);
        PreloadStore.put(adType, ad, 0);
        AdOrder.reportLoaded(listener, adType);
    }

    public boolean show() {
        return PreloadAds.show(adType);
    }
}
