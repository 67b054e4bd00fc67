// Stand-in for Facebook Audience Network (an ad service, plain stand-in): native ad load callback.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(NativeAd ad);
}
