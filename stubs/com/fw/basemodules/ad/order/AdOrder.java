// Stand-in for the maker's ad SDK (an ad service, not rebuilt): an order that pools a placeholder
// ad and reports it loaded later on the main looper; a shown placeholder reports back to the
// listener of the order that loaded its type, as a viewer who watched it to the end and closed it.
package com.fw.basemodules.ad.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.listener.AdListener;
import com.fw.basemodules.ad.order.model.AdInfo;
import com.fw.basemodules.ad.order.model.BidResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdOrder {
    private static final Map<Integer, AdListener> LOADED_LISTENERS = new ConcurrentHashMap<>();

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
        reportLoaded(listener, adType);
    }

    /**
     * Calls back once, later, as a real load would, so the caller can first mark the load in
     * flight. onAdInfoLoaded is the callback that both orders' listeners report loaded from.
     */
    public static void reportLoaded(final AdListener l, final int adType) {
        if (l == null) {
            return;
        }
        LOADED_LISTENERS.put(adType, l);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdInfoLoaded(new AdInfo(adType));
            }
        });
    }

    /**
     * Later on the main looper: onRewarded, then onClosed, to the listener that loaded the type.
     */
    public static void reportShown(int adType) {
        final AdListener l = LOADED_LISTENERS.get(adType);
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRewarded();
                l.onClosed();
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
