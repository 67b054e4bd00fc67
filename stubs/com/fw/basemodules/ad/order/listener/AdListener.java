// Stand-in for the maker's ad SDK (an ad service, not rebuilt): the callbacks an ad order
// reports through.
package com.fw.basemodules.ad.order.listener;

import com.fw.basemodules.ad.order.item.AdItem;
import com.fw.basemodules.ad.order.model.AdInfo;

import org.json.JSONObject;

public interface AdListener {
    void onLoadStart();

    void onAdShown(AdItem ad);

    void onAdClicked(AdItem ad);

    void onError(int errType, String errMsg, String sspResultError);

    void onAdReady(AdItem ad);

    void onAdInfoLoaded(AdInfo adInfo);

    void onAdEvent(AdItem ad, int reason, JSONObject extra);

    void onLoadFailed(int reason);

    void onRewarded();

    void onClosed();
}
