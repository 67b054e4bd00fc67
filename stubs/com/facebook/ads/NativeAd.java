// Stand-in for Facebook Audience Network (an ad service, plain stand-in): a native ad that
// reports loaded at once.
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
    private AdListener listener;

    public NativeAd(Context ctx, String placementId) {
    }

    public void setAdListener(AdListener l) {
        this.listener = l;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }
}
