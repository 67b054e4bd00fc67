// Stand-in for the maker's ad SDK (an ad service, not rebuilt): plain info about a loaded ad.
package com.fw.basemodules.ad.order.model;

public class AdInfo {
    public AdInfo(int type) {
    }
}
