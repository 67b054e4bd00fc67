// Stand-in for the maker's ad SDK (an ad service, not rebuilt): a fallback order that keeps a
// placeholder ad in PreloadStore and reports it ready later on the main looper.
package com.fw.basemodules.ad.fallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.listener.AdListener;
import com.fw.basemodules.ad.order.model.AdInfo;
import com.fw.basemodules.ad.preload.PreloadAds;
import com.fw.basemodules.ad.preload.PreloadStore;

public class FallbackOrder {
    private final Context ctx;
    private final int adType;
    private AdListener listener;

    public FallbackOrder(Context ctx, int adType) {
        this.ctx = ctx;
        this.adType = adType;
    }

    public void setListener(AdListener l) {
        this.listener = l;
    }

    public void load() {
        final AdItem ad = new AdItem(adType);
        PreloadStore.put(adType, ad, 0);
        final AdListener l = listener;
        if (l == null) {
            return;
        }
        // Callbacks come later, as from a real load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdReady(ad);
                l.onAdInfoLoaded(new AdInfo(adType));
            }
        });
    }

    public boolean show() {
        return PreloadAds.show(adType);
    }
}
