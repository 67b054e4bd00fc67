// Stand-in for the maker's ad SDK (an ad service, not rebuilt): plain info about a loaded ad.
package com.fw.basemodules.ad.order.model;

public class AdInfo {
    private final int type;

    public AdInfo(int type) {
        this.type = type;
    }
}
