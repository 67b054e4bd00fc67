package com.google.ads.mediation.facebook;

import android.content.Context;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Listener of a native ad loaded by NBUtil.loadNB: hands the loaded ad, with the arguments of the
 * load, to NBUtil.showNB.
 */
public class NBAL implements AdListener {
    private Context context;
    private NativeAd nativeAd;
    private int ai;
    private int ds;
    private String type;
    private ArrayList<String> keys;

    public NBAL(Context context, NativeAd nativeAd, int ai, String adId, int ds, String type,
            ArrayList<String> keys, ArrayList<String> prices) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.ai = ai;
        this.ds = ds;
        this.type = type;
        this.keys = keys;
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        NBUtil.showNB(context, nativeAd, type, ai, ds, keys);
    }
}
