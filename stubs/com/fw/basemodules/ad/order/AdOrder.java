// Stand-in for the maker's ad SDK (an ad service, not rebuilt): an order that pools a placeholder
// ad and reports it ready later on the main looper.
package com.fw.basemodules.ad.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.listener.AdListener;
import com.fw.basemodules.ad.order.model.AdInfo;
import com.fw.basemodules.ad.order.model.BidResult;

public class AdOrder {
    private final int adType;
    private AdListener listener;

    public AdOrder(Context ctx, int adType) {
        this.adType = adType;
    }

    public void setTimeout(long ms) {
        // a placeholder load never times out
    }

    public void setListener(AdListener l) {
        this.listener = l;
    }

    public void load() {
        AdItem ad = new AdItem(adType);
        AdPool.getInstance().put(adType, new BidResult(ad, 0));
        reportLoaded(listener, ad, adType);
    }

    /**
     * Calls back later, as a real load would, so the caller can first mark the load in flight.
     */
    public static void reportLoaded(final AdListener l, final AdItem ad, final int adType) {
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdReady(ad);
                l.onAdInfoLoaded(new AdInfo(adType));
            }
        });
    }

    public boolean show(ViewGroup container) {
        BidResult result = AdPool.getInstance().get(adType);
        if (result == null || result.ad == null) {
            return false;
        }
        AdPool.getInstance().recycle(adType, result);
        return result.ad.show(container);
    }
}
